/*
 * Click handler for the popup's video button, holding the screen, the coin amount and the popup
 * for DoubleRewardCallback. On click it registers that callback when a rewarded video is ready,
 * otherwise shows a toast.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class VideoRewardListener extends ClickListener {
    final DailyRewardScreen screen;
    final int claimCount;
    final Group popup;

    VideoRewardListener(DailyRewardScreen screen, int claimCount, Group popup) {
        this.screen = screen;
        this.claimCount = claimCount;
        this.popup = popup;
    }

    @Override
    public void clicked(InputEvent e, float x, float y) {
        if (screen.game.isRewardedReady()) {
            screen.game.setRewardListener(new DoubleRewardCallback(this));
        } else {
            screen.game.showToast(screen.game.getFirstString("noVideoStr"));
        }
    }
}

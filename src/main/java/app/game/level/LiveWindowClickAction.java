package app.game.level;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class LiveWindowClickAction
        extends ClickListener {
    final LuckySpinScreen screen;
    final int amount;
    final int skinIndex;
    final Group window;

    /**
     * amount is the wheel amount and skinIndex is the skin index from pickSkinIndex.
     */
    LiveWindowClickAction(LuckySpinScreen screen, int amount, int skinIndex, Group window) {
        this.screen = screen;
        this.amount = amount;
        this.skinIndex = skinIndex;
        this.window = window;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The ready flag is cleared, then set again by the host while its video is loaded.
        screen.videoAdReady = false;
        screen.game.onLevelStart();
        if (screen.videoAdReady) {
            screen.game.setRewardListener(new DoubleRewardCallback(this));
        } else {
            screen.game.showToast(screen.game.getFirstString("noVideoStr"));
        }
    }
}

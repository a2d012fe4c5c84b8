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
     * coins is the wheel amount and mask is the skin index from pickSkinIndex.
     */
    LiveWindowClickAction(LuckySpinScreen playScreen, int coins, int mask, Group actor) {
        this.screen = playScreen;
        this.amount = coins;
        this.skinIndex = mask;
        this.window = actor;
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

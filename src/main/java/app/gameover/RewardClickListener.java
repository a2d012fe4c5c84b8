/*
 * Handles a tap on the double-reward button. It removes the offer, then either doubles at once
 * when a free reward is pending, shows a no-video toast, or registers a RewardAdCallback that
 * doubles later.
 */
package app.gameover;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RewardClickListener extends ClickListener {
    final GameOverScreen screen;
    final Group group;
    final FadingLabel label;

    RewardClickListener(GameOverScreen screen,
                        Group group,
                        FadingLabel label) {
        this.screen = screen;
        this.group = group;
        this.label = label;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Removed before any check, so the offer is gone after one tap, whichever path follows.
        group.remove();

        if (screen.game.freeRewardX2) {
            screen.game.logEvent("runnerball2", "rewardX2_free", "rewardX2_free");
            screen.doubleReward(label);
            return;
        }

        if (!screen.game.isRewardedReady()) {
            screen.game.showToast(screen.game.getFirstString("noVideoStr"));
            return;
        }

        // Doubling happens only when the platform calls grantReward on this callback.
        screen.game.setRewardListener(new RewardAdCallback(this));
    }
}

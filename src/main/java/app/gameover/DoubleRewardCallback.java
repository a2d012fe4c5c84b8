/*
 * Grants the extra coins from the reward popup's video button: grantReward adds twice claimCount
 * to gold, saves, notifies the screen's listener, logs and closes the popup. For 1000 that adds
 * 2000, making 3000 with the plain claim.
 */
package app.gameover;

import com.raldavik.mkenin.runner.RunnerGame;
import com.raldavik.mkenin.runner.PlatformBridge.RewardCallback;

class DoubleRewardCallback extends RewardCallback {
    final VideoRewardListener listener;

    DoubleRewardCallback(VideoRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void grantReward(String itemType, int itemAmount) {
        listener.screen.game.gold += 2 * listener.claimCount;
        listener.screen.game.saveGold();
        listener.screen.listener.clicked(null, 0, 0);
        listener.screen.game.logEvent("runnerball2", "double_daily_reward", "double_daily_reward");
        listener.popup.remove();
        RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
    }
}

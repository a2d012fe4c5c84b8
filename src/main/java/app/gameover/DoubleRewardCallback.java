package app.gameover;

import com.raldavik.mkenin.runner.RunnerGame;
import com.raldavik.mkenin.runner.PlatformBridge.RewardCallback;

/**
 * Pays out the pop-up's video bonus once the host reports the reward as earned.
 */
class DoubleRewardCallback extends RewardCallback {
    final VideoRewardListener listener;

    DoubleRewardCallback(VideoRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void grantReward(String itemType, int itemAmount) {
        VideoRewardListener videoListener = listener;
        // This adds twice the claimed amount on top of the plain claim: 500 already paid plus 1000
        // here makes 1500 in total.
        videoListener.screen.game.gold += 2 * videoListener.claimCount;
        videoListener.screen.game.saveGold();
        videoListener.screen.listener.clicked(null, 0, 0);
        videoListener.screen.game.logEvent("runnerball2", "double_daily_reward", "double_daily_reward");
        // The pop-up is removed after payment, so its button cannot start another request.
        videoListener.popup.remove();
        RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
    }
}

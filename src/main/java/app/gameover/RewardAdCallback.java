/*
 * Carries a rewarded-ad grant from the platform back to the result screen: it logs an event, then
 * doubles the coins through the listener's screen and total label.
 */
package app.gameover;

import com.raldavik.mkenin.runner.PlatformBridge;

class RewardAdCallback extends PlatformBridge.RewardCallback {
    final RewardClickListener clickListener;

    RewardAdCallback(RewardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * type and amount are ignored; any grant doubles using the screen's own coin count.
     */
    @Override
    public void grantReward(String type, int amount) {
        clickListener.screen.game.logEvent("runnerball2", "doubleReward", "doubleReward");
        clickListener.screen.doubleReward(clickListener.label);
    }
}

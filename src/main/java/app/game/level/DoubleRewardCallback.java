/*
 * Pays out the result window's claim once a video reward is granted: the prize held in the
 * LiveWindowClickAction is doubled, or the offered skin is given. The window is then closed and
 * the wheel is freed for another spin. All state is reached through action.screen.
 */
package app.game.level;

import com.raldavik.mkenin.runner.PlatformBridge;
import com.raldavik.mkenin.runner.RunnerGame;

class DoubleRewardCallback
        extends PlatformBridge.RewardCallback {
    final LiveWindowClickAction action;

    DoubleRewardCallback(LiveWindowClickAction action) {
      this.action = action;
    }

    @Override
    public void grantReward(String type, int amount) {
      // Amounts 1 to 99 are lives and 100 up are gold. The doubled sum comes on top of what
      // addCoins already credited, e.g. a 3-life prize gives 3 and then 6 more. Amount 0 means the
      // skin offer.
      if (action.amount > 0) {
        if (action.amount < 100) {
            action.screen.game.numLives += action.amount * 2;
            action.screen.game.saveLives();
            action.screen.livesLabel.setText("" + action.screen.game.numLives);
            action.screen.game.logEvent("runnerball2", "double_live_spin", "double_live_spin");
        } else {
            action.screen.game.gold += action.amount * 2;
            action.screen.game.saveGold();
            action.screen.goldLabel.setText("" + action.screen.game.gold);
            action.screen.game.logEvent("runnerball2", "double_gold_spin", "double_gold_spin");
        }
      } else {
        RunnerGame.playSoundByNameVolume("checkpoint", 0.5f);
        action.screen.game.resetMask(action.skinIndex);
        action.screen.game.saveSettingsFull();
        action.screen.game.logEvent("runnerball2", "take_skin_spin", "take_skin_spin");
      }
      // Clearing spinning lets the spin button, which ignores clicks while it is true, work again.
      action.screen.freeSpin = false;
      action.window.remove();
      RunnerGame.playSoundByNameVolume("changescreen", 0.5f);
      action.screen.spinning = false;
    }
}

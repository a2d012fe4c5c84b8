/*
 * Runs the game to its shop, then does every purchase step in the single frame 260, where
 * deliverPurchase hands each product straight to the handler registered for its id. Gold and flags
 * are copied into arrays and asserted after the run.
 */
package com.raldavik.mkenin.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;

import org.junit.Test;

public class PurchaseTest {
    /**
     * A pack bought in the shop through the billing stand-in: unpaid it grants nothing, paid (by the
     * test) it grants its gold and saves it; a restore finds nothing. Then what each pack gives.
     */
    @Test
    public void packsGrantTheirContentsOnlyWhenPaid() {
        GameRun.newInstall();
        RunnerGame game = new RunnerGame(null);
        PurchaseManagerGoogleBilling billing = new PurchaseManagerGoogleBilling(null);
        game.billingService = billing;
        int[] gold = new int[6];
        boolean[] flags = new boolean[8];
        // Routes any delivered transaction to handlePurchase; it is registered for each product id
        // before that id is delivered.
        RunnerGame.PurchaseListener grant = new RunnerGame.PurchaseListener() {
            @Override public void onPurchase(Transaction item) { game.handlePurchase(item); }
        };
        GameRun.run(game, frame -> {
            if (frame == 200) GameRun.tap(985, 65);    // closes the daily reward window
            if (frame == 230) GameRun.tap(1150, 620);  // the shop: it opens on the packs tab
            if (frame == 260) {
                flags[0] = billing.installed();
                gold[0] = game.gold;
                GameRun.tap(771, 552);                 // the 50 000 coins pack: the store cancels it
                // The tap registered a handler for the gold pack even though the purchase did not
                // complete and no gold was added.
                flags[1] = game.purchaseHandlers.containsKey(RunnerGame.goldPackPrefix);
                gold[1] = game.gold;
                billing.deliverPurchase(RunnerGame.goldPackPrefix);   // paid
                gold[2] = game.gold;
                // Read from the saved preferences to show the grant was written, not only held by
                // the game.
                gold[3] = Gdx.app.getPreferences("settingsBall3").getInteger("gold");
                // Setting a listener restores past purchases; gold equal to the paid amount shows
                // the consumed pack is not granted again.
                game.setPurchaseListener(grant);       // restore: nothing was bought for good
                gold[4] = game.gold;

                game.adsEnabled = true;
                game.unlockedAll = false;
                // adsDisableSimpleId turns ads off but leaves unlockedAll false.
                game.addPurchaseHandler(RunnerGame.adsDisableSimpleId, grant);
                billing.deliverPurchase(RunnerGame.adsDisableSimpleId);
                flags[2] = game.adsEnabled;
                flags[3] = game.unlockedAll;
                game.adsEnabled = true;
                // adsDisableId turns ads off and sets unlockedAll too.
                game.addPurchaseHandler(RunnerGame.adsDisableId, grant);
                billing.deliverPurchase(RunnerGame.adsDisableId);
                flags[4] = game.adsEnabled;
                flags[5] = game.unlockedAll;
                game.adsEnabled = true;
                game.unlockedAll = false;
                // Measured as a difference so the earlier 50000 does not matter: this pack adds
                // 100000.
                int before = game.gold;
                game.addPurchaseHandler(RunnerGame.goldPackId, grant);
                billing.deliverPurchase(RunnerGame.goldPackId);
                gold[5] = game.gold - before;
                Preferences prefs = Gdx.app.getPreferences("settingsBall3");
                // false here means ads are saved as off.
                flags[6] = prefs.getBoolean("adsDisable");   // holds adsEnabled
                flags[7] = prefs.getBoolean("unlockedAll");
            }
            // All steps happen at frame 260, so the run ends right after it.
            return frame < 260;
        });
        assertTrue(flags[0]);
        assertTrue(flags[1]);
        assertEquals(gold[0], gold[1]);
        assertEquals(gold[0] + 50000, gold[2]);
        assertEquals(gold[2], gold[3]);
        assertEquals(gold[2], gold[4]);
        assertFalse(flags[2]);
        assertFalse(flags[3]);
        assertFalse(flags[4]);
        assertTrue(flags[5]);
        assertEquals(100000, gold[5]);
        assertFalse(flags[6]);
        assertTrue(flags[7]);
    }
}

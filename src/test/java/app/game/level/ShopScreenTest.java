package app.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.raldavik.mkenin.runner.GameRun;
import com.raldavik.mkenin.runner.RunnerGame;

import org.junit.Test;

public class ShopScreenTest {
    /** Desktop run, no host: gold skins and styles are bought with gold, owned items are selected, all is saved. */
    @Test
    public void goldBuysARandomGoldSkinAndStylesAtTheirPricesAndOwnedOnesAreSelected() {
        GameRun.newInstall();
        // A null host means no ads and no billing.
        RunnerGame game = new RunnerGame(null);
        // seen carries values and the screen out of the frame lambda.
        Object[] seen = new Object[5];
        int[] mask = {-1};
        GameRun.run(game, frame -> {
            if (frame == 200) {
                GameRun.tap(985, 65);    // closes the daily reward window
                game.resetMask(1);       // mask 1 owned, as the new-skin dialog gives it
            }
            if (frame == 230) GameRun.tap(1150, 620);   // the shop basket
            if (frame == 260) {
                seen[0] = GameRun.top(game);
                // This is one gold short of the random skin's price goldCap.
                game.gold = game.goldCap - 1;
                GameRun.tap(783, 139);   // gold skins tab
            }
            if (frame == 280) GameRun.tap(295, 542);   // random skin: too little gold, nothing happens
            if (frame == 290) {
                seen[1] = game.gold;
                // After paying goldCap, 2500 gold remains. Style 7 then costs 1000, leaving 1500.
                game.gold = game.goldCap + 2500;
                GameRun.tap(295, 542);   // now it is drawn for goldCap
                // The drawn skin is the one from index 14 up whose starsPerMask is now 1.
                for (int i = 14; i < game.starsPerMask.length; i++) if (game.starsPerMask[i] == 1) mask[0] = i;
            }
            if (frame == 300) GameRun.tap(1040, 139);  // styles tab
            if (frame == 320) GameRun.tap(312, 381);   // style 7 (1000 gold)
            if (frame == 330) GameRun.tap(1011, 557);  // take: paid with gold, becomes the active style
            if (frame == 340) seen[2] = game.styleActive;
            if (frame == 350) GameRun.tap(544, 259);   // style 3 (2000 gold, 1500 left): only a try offer
            if (frame == 360) GameRun.tap(1011, 557);  // try needs a video: no host, nothing is charged
            if (frame == 370) GameRun.tap(196, 260);   // style 0, owned: selected
            if (frame == 380) GameRun.tap(525, 139);   // skins tab
            if (frame == 400) GameRun.tap(312, 260);   // mask 1, owned: selected
            if (frame == 410) {
                seen[3] = game.maskActive;
                seen[4] = Gdx.app.getPreferences("settingsBall3");
            }
            return frame < 410;
        });
        ShopScreen shop = (ShopScreen) seen[0];
        assertNull(shop.packSlot);   // no billing on the desktop: no packs tab
        assertEquals(game.goldCap - 1, seen[1]);
        assertTrue(mask[0] >= 14);
        assertEquals(7, seen[2]);
        assertEquals(1500, game.gold);
        assertEquals(100 + 2000 + 500, game.totalPoints);   // mask 1, gold skin, style
        // The try leaves style 3's price at 2000, and no gold is charged.
        assertEquals(2000, game.goldPerStyle[3]);
        assertEquals(0, game.styleActive);
        assertEquals(1, seen[3]);
        Preferences prefs = (Preferences) seen[4];
        assertEquals(1500, prefs.getInteger("gold"));
        assertEquals(1, prefs.getInteger("starsForMask" + mask[0]));
        // The bought style 7 is saved with a price of 0.
        assertEquals(0, prefs.getInteger("goldForStyle7"));
        assertEquals(2000, prefs.getInteger("goldForStyle3"));
        assertEquals(0, prefs.getInteger("styleActive"));
    }
}

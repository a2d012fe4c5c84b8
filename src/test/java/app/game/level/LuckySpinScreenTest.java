/*
 * Drives a fresh-install game through the menu into the spin screen, and at one frame exercises
 * its video gate, the wheel's payout, the doubled claim, the reward callbacks and how coins split
 * between gold and lives. Values are snapshotted into arrays during the run and checked only after
 * GameRun.run returns, when the prize is read back from the wheel's final rotation through TABLE.
 */
package app.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.raldavik.mkenin.runner.GameRun;
import com.raldavik.mkenin.runner.RunnerGame;
import com.raldavik.mkenin.runner.TestHost;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class LuckySpinScreenTest {
    /** The wheel's prizes by 45-degree sector, counted from the pointer. */
    static final int[] TABLE = {0, 200, 100, 1, 3, 1000, 1, 300};

    @Test
    public void aVideoSpinPaysTheSectorUnderThePointerAndTheDoubleByVideoPaysTwice() throws Exception {
        GameRun.newInstall();
        TestHost host = new TestHost();
        RunnerGame game = new RunnerGame(host);
        // One-element arrays hold results because the step lambda may only capture effectively
        // final locals.
        LuckySpinScreen[] screen = new LuckySpinScreen[1];
        int[] v = new int[14];
        boolean[] spinning = new boolean[2];
        GameRun.run(game, frame -> {
            if (frame == 200) GameRun.tap(985, 65);    // closes the daily reward window
            if (frame == 230) GameRun.tap(908, 620);   // the spin button of the menu
            if (frame == 260) {
                LuckySpinScreen spin = screen[0] = (LuckySpinScreen) GameRun.top(game);
                // The three taps on the same button cover no video loaded, a video closed early
                // and a watched video; only the last may start the wheel, so spinning[0] ORs the
                // state after each of the first two.
                host.adLoaded = false;
                GameRun.tap(1073, 330);                // no video loaded: a toast, no spin
                v[12] = host.toasts.size();
                spinning[0] = spin.spinning;
                host.adLoaded = true;
                host.videoPays = false;
                GameRun.tap(1073, 330);                // video closed before its end: no spin
                spinning[0] |= spin.spinning;
                host.videoPays = true;
                v[0] = game.gold;
                v[1] = game.numLives;
                GameRun.tap(1073, 330);                // video watched: the wheel turns
                spinning[1] = spin.spinning;
                // Calling update directly keeps the whole spin inside frame 260.
                for (int i = 0; i < 250; i++) spin.update(0.1f);   // 25 s of game time: the wheel stops
                v[2] = game.gold;
                v[3] = game.numLives;
                int toasts = host.toasts.size();
                GameRun.tap(640, 457);                 // claim x2 by video: twice the prize more
                v[4] = host.toasts.size() - toasts;
                v[5] = game.gold;
                v[13] = game.numLives;
                Group window = new Group();
                // Each callback pays twice its amounts: 200 gold gives 400, 3 lives give 6, and a
                // third argument of 5 leaves mask 5 at zero stars, both in memory and in the saved
                // settings.
                new DoubleRewardCallback(new LiveWindowClickAction(spin, 200, 0, window)).grantReward("name", 20);
                v[6] = game.gold;
                new DoubleRewardCallback(new LiveWindowClickAction(spin, 3, 0, window)).grantReward("name", 20);
                v[7] = game.numLives;
                new DoubleRewardCallback(new LiveWindowClickAction(spin, 0, 5, window)).grantReward("name", 20);
                v[8] = Gdx.app.getPreferences("settingsBall3").getInteger("starsForMask5", -1);
                spin.addCoins(91);                     // above 90 is gold
                v[9] = game.gold;
                spin.addCoins(90);                     // up to 90 are lives
                v[10] = game.numLives;
                v[11] = spin.pickSkinIndex();
            }
            // Returning false at frame 270 exits the application, and the assertions run after
            // that.
            return frame < 270;
        });
        assertEquals(List.of(), host.errors);   // no screen failed along the way
        assertFalse(spinning[0]);
        assertTrue(spinning[1]);
        Field wheel = LuckySpinScreen.class.getDeclaredField("wheelImage");
        wheel.setAccessible(true);
        // Negative rotations fold into 0 to 360 by their absolute value: a rotation of -100 gives
        // 100, sector 100 / 45 = 2, so TABLE[2] = 100, which is above 90 and must have come in as
        // gold, leaving lives unchanged.
        float angle = Math.abs(((Image) wheel.get(screen[0])).getRotation()) % 360;
        int prize = TABLE[(int) (angle / 45)];
        assertEquals(v[0] + (prize > 90 ? prize : 0), v[2]);
        assertEquals(v[1] + (prize > 0 && prize <= 90 ? prize : 0), v[3]);
        assertEquals(1, v[12]);
        assertEquals(game.getFirstString("noVideoStr"), host.toasts.get(0));
        assertEquals(0, v[4]);
        // The doubled claim adds twice the prize on top of the amounts after the spin, with no
        // toast: a prize of 100 takes gold up by 200 more.
        assertEquals(v[2] + (prize > 90 ? 2 * prize : 0), v[5]);
        assertEquals(v[3] + (prize > 0 && prize <= 90 ? 2 * prize : 0), v[13]);
        assertEquals(v[5] + 400, v[6]);
        assertEquals(v[13] + 6, v[7]);
        assertEquals(0, game.starsPerMask[5]);
        assertEquals(0, v[8]);
        assertFalse(screen[0].spinning);
        assertFalse(screen[0].freeSpin);
        assertEquals(v[6] + 91, v[9]);
        assertEquals(v[7] + 90, v[10]);
        // pickSkinIndex must name an owned mask from 1 to 11 other than 5.
        assertTrue(v[11] >= 1 && v[11] <= 11 && v[11] != 5 && game.starsPerMask[v[11]] > 0);
    }
}

package app.game.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.raldavik.mkenin.runner.GameRun;
import com.raldavik.mkenin.runner.RunnerGame;
import com.raldavik.mkenin.runner.TestHost;

import app.gameover.NewSkinDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RewardVideoTest {
    /**
     * With a host: the daily prize x2, the shop's gold video, mask try and take and style try pay
     * only for a video watched to its end; the new-skin dialog's buttons call claim and use.
     */
    @Test
    public void rewardedVideosGrantWhatTheyNameOnlyWhenWatchedToTheEnd() {
        GameRun.newInstall();
        TestHost host = new TestHost();
        RunnerGame game = new RunnerGame(host);
        // v carries values out of the frame lambda for the asserts after the run.
        int[] v = new int[13];
        List<String> calls = new ArrayList<>();
        NewSkinDialog[] dialog = new NewSkinDialog[1];
        GameRun.run(game, frame -> {
            if (frame == 200) GameRun.tap(478, 545);   // daily claim: 500 gold and the x2 offer
            if (frame == 210) {
                v[0] = game.gold;
                // videoPays decides whether the host's video counts as watched to its end.
                host.videoPays = false;
                GameRun.tap(640, 455);                 // x2 video closed early: nothing
                v[1] = game.gold;
                host.videoPays = true;
                GameRun.tap(640, 455);                 // x2 video watched: twice the prize more
                v[2] = game.gold;
            }
            if (frame == 220) GameRun.tap(985, 65);    // closes the daily reward window
            if (frame == 250) GameRun.tap(1150, 620);  // the shop
            if (frame == 280) GameRun.tap(783, 139);   // gold skins tab
            if (frame == 300) {
                GameRun.tap(597, 542);                 // gold for a video
                v[3] = game.gold;
                GameRun.tap(196, 259);                 // mask 14, 1000 stars
                GameRun.tap(1005, 538);                // try it for a video
                v[4] = game.pendingLevel;
            }
            if (frame == 310) {
                game.totalStars = 6;                   // enough for mask 1
                GameRun.tap(525, 139);                 // skins tab
            }
            if (frame == 320) {
                GameRun.tap(196, 260);                 // mask 0, owned: ends the mask 14 try
                v[11] = game.pendingLevel;
                v[12] = Gdx.app.getPreferences("settingsBall3").getInteger("maskactive", -1);
            }
            if (frame == 330) {
                GameRun.tap(312, 260);                 // mask 1
                GameRun.tap(1011, 557);                // take it for a video
                v[5] = game.maskActive;
                v[6] = game.pendingLevel;
                v[7] = Gdx.app.getPreferences("settingsBall3").getInteger("maskactive", -1);
                GameRun.tap(1040, 139);                // styles tab
            }
            if (frame == 350) {
                GameRun.tap(661, 259);                 // style 4, 3000 gold: more than there is
                GameRun.tap(1011, 557);                // try it for a video
                v[8] = game.pendingReward;
                v[9] = game.styleActive;
                v[10] = game.gold;
            }
            if (frame == 360) {
                // During a run the input processor is the stage of the screen on top.
                Stage stage = (Stage) Gdx.input.getInputProcessor();
                for (String button : new String[]{"claim", "use"}) {
                    // A fresh dialog is added for each button. dialog[0] keeps the last one, so
                    // the final assert shows that a tapped button removes its dialog from the
                    // stage.
                    stage.addActor(dialog[0] = new NewSkinDialog(game, 2, new NewSkinDialog.SkinListener() {
                        @Override public void claim() { calls.add("claim"); }
                        @Override public void use() { calls.add("use"); }
                    }));
                    GameRun.tap(button.equals("claim") ? 513 : 785, 554);
                }
            }
            // Frame 360 is the last step run.
            return frame < 360;
        });
        assertEquals(List.of(), host.errors);   // no screen failed along the way
        // The daily claim gives 500 gold. A closed-early video leaves 500, and a watched x2 video
        // adds 2 * 500, for 1500 in total.
        assertEquals(500, v[0]);
        assertEquals(500, v[1]);
        assertEquals(1500, v[2]);
        // The shop's gold video adds 1000.
        assertEquals(1500 + 1000, v[3]);
        assertEquals(1200, game.goldForAds);
        // The mask 14 try leaves 14 in pendingLevel. Selecting the owned mask 0 resets it to -1
        // and saves 0 as the active mask.
        assertEquals(14, v[4]);
        assertEquals(-1, v[11]);
        assertEquals(0, v[12]);
        // The try charges nothing, so mask 14 still shows its 1000 stars.
        assertEquals(1000, game.starsPerMask[14]);
        // Taking mask 1 by video makes it active in memory and in the preferences, and clears
        // pendingLevel.
        assertEquals(1, v[5]);
        assertEquals(-1, v[6]);
        assertEquals(1, v[7]);
        assertEquals(0, game.starsPerMask[1]);
        // The style try keeps style 4 pending and leaves style 0 active and the 2500 gold
        // untouched.
        assertEquals(4, v[8]);
        assertEquals(0, v[9]);
        assertEquals(2500, v[10]);
        assertEquals(List.of("claim", "use"), calls);
        assertNull(dialog[0].getStage());
    }
}

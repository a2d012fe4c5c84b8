package com.raldavik.mkenin.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.game.level.LevelScreen;
import app.game.level.LevelSelectScreen;

public class StartTest {
    @Test
    public void loadingScreenGivesWayToTheMenuWhosePlayButtonOpensTheLevelSelect() {
        GameRun.newInstall();
        RunnerGame game = new RunnerGame(null);
        Class<?>[] seen = new Class<?>[2];
        GameRun.run(game, frame -> {
            if (frame == 0) {
                // Taken at frame 0, so the loading screen has already given way.
                seen[0] = GameRun.top(game).getClass();   // the first screen after the loading screen
                game.firstRunToLevel0 = false;   // as remote config may set it; else play opens level 0
            }
            // Frame numbers here count from the start of the run.
            if (frame == 200) GameRun.tap(985, 65);    // a new install first gets the daily reward window: close it
            if (frame == 230) GameRun.tap(640, 348);   // the play button in the middle of the menu
            if (frame == 260) seen[1] = GameRun.top(game).getClass();
            return frame < 260;
        });
        // The loading screen must have taken at least one frame before frame 0.
        assertTrue(GameRun.loadingFrames > 0);
        // The menu is itself a LevelScreen.
        assertEquals(LevelScreen.class, seen[0]);
        assertEquals(LevelSelectScreen.class, seen[1]);
    }
}

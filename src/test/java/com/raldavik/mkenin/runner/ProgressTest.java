/*
 * Checks what RunnerGame writes to and reads back from the settingsBall3 preferences. Each test
 * starts from a new install, changes a game or writes entries directly, then reads the values from
 * a new game built by Saves.restart, so only saved data can pass. The lives tests move
 * livesDepletedAt back instead of waiting.
 */
package com.raldavik.mkenin.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Before;
import org.junit.Test;

/** Saved progress, lives and the daily streak, through RunnerGame's saves and loads (no window). */
public class ProgressTest {
    @Before
    public void newInstall() {
        Saves.newInstall();
    }

    @Test
    public void levelResultSurvivesARestart() {
        // The game that records is dropped; the next restart sees only what recordLevelResult
        // saved.
        Saves.restart().recordLevelResult(3, 500, (byte) 2, 12.5f);

        RunnerGame game = Saves.restart();
        assertEquals(2, game.getLevelStars(3));
        assertEquals(500, game.getLevelPoints(3));
        assertTrue(game.isLevelCompleted(3));
        assertFalse(game.isLevelCompleted(4));
        assertEquals(2, game.totalStars);
        assertEquals(500, game.totalPoints);
    }

    @Test
    public void recordLevelResultKeepsTheBestOfEach() {
        RunnerGame game = Saves.restart();
        game.recordLevelResult(0, 300, (byte) 3, 20f);
        game.recordLevelResult(0, 100, (byte) 1, 15f);
        game.recordLevelResult(1, 200, (byte) 1, 30f);
        game.recordLevelResult(1, 250, (byte) 2, 40f);

        assertEquals(300, game.getLevelPoints(0));
        assertEquals(3, game.getLevelStars(0));
        assertEquals(250, game.getLevelPoints(1));
        assertEquals(2, game.getLevelStars(1));
        // Level 0 keeps 300 points and 3 stars and level 1 takes 250 and 2 from its later run: 550
        // points and 5 stars.
        assertEquals(550, game.totalPoints);
        assertEquals(5, game.totalStars);
        assertEquals(15f + 30f, Saves.restart().totalTimes, 0f);   // the faster time of level 0, the first of level 1
    }

    @Test
    public void unlockedMasksAndBoughtStylesAddTheirPointsOnLoad() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        prefs.putInteger("starsForMask5", 0).putInteger("starsForMask14", 0).putInteger("starsForMask3", 7);
        prefs.putInteger("starsForMask0", 0).putInteger("goldForStyle0", 0);
        // flush writes the file before the restart reads it, so the new game loads these values.
        prefs.putInteger("goldForStyle2", 0).putInteger("goldForStyle3", 1500).flush();

        RunnerGame game = Saves.restart();
        assertEquals(500 + 2000 + game.styleBonus, game.totalPoints);
        assertEquals(0, game.starsPerMask[5]);
        assertEquals(20, game.starsPerMask[3]);     // only 0 or 1 replace a threshold
        assertEquals(0, game.goldPerStyle[2]);
        assertEquals(2000, game.goldPerStyle[3]);   // a positive stored price is not read
    }

    @Test
    public void aLostLifeComesBackAfterTheIntervalAcrossARestart() {
        RunnerGame game = Saves.restart();
        game.numLives = 4;
        game.saveLives();

        game = Saves.restart();
        assertEquals(4, game.numLives);
        // No interval has passed since the saved time, so no life is due yet.
        assertFalse(game.updateLives(0));
        game.livesDepletedAt -= game.needTimeMs + 1000;
        assertTrue(game.updateLives(0));
        assertEquals(5, game.numLives);
        assertEquals(5, Saves.restart().numLives);
    }

    @Test
    public void updateLivesGivesOneLifePerFullIntervalAndCountsDownTheNext() {
        RunnerGame game = Saves.restart();
        game.needTimeMs = 300000;
        game.numLives = 2;
        // One full 300000 ms interval plus 60500 ms ago: one life is added and 239500 ms remain,
        // shown truncated as 03:59; the second call finds no new full interval.
        game.livesDepletedAt = System.currentTimeMillis() - 300000 - 60500;

        assertTrue(game.updateLives(0));
        assertEquals(3, game.numLives);
        assertEquals("03:59", game.getTimeText());
        assertFalse(game.updateLives(0));
        assertEquals(3, game.numLives);
    }

    @Test
    public void updateLivesStopsAtFiveAndClearsTheTimer() {
        RunnerGame game = Saves.restart();
        game.numLives = 1;
        // Ten intervals would give ten lives, but the count stops at five and the timer is cleared
        // to 0.
        game.livesDepletedAt = System.currentTimeMillis() - 10 * game.needTimeMs;

        assertTrue(game.updateLives(0));
        assertEquals(5, game.numLives);
        assertEquals(0, game.livesDepletedAt);
    }

    @Test
    public void theDailyStreakGoesOnFromTheLastClaimOnANewDay() {
        Preferences prefs = Gdx.app.getPreferences("settingsBall3");
        // A last connect day of -5 never equals today, so the load counts a new day and raises
        // numDaysPlayed from 2 to 3.
        prefs.putInteger("lastDayClaim", 2).putInteger("numDaysPlayed", 2).putInteger("lastDayConnect", -5).flush();
        assertEquals(3, Saves.restart().numDaysPlayed);

        RunnerGame game = Saves.restart();
        // Setting lastDayConnect to today's day of year makes the next load treat it as the same
        // day.
        prefs.putInteger("lastDayConnect", game.todayOfYear).putInteger("numDaysPlayed", 2).flush();
        assertEquals(2, Saves.restart().numDaysPlayed);   // the same day: today's claim stays taken
    }
}

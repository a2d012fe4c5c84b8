/*
 * Drives a RunnerGame frame by frame through GameRun.run, whose callback taps screen points at
 * fixed frames counted from MENU, copies game state into arrays and returns false to end the run.
 * Assertions run only after the loop ends. Several tests then call Saves.restart to build a fresh
 * game from what was written, so a value must both change in play and be saved to pass. The static
 * helpers at the end check the localized strings against the loaded fonts and read the shown
 * labels back from their font caches.
 */
package com.raldavik.mkenin.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.game.level.LevelScreen;
import app.game.level.LevelScreen2;
import app.game.level.LevelSelectScreen;
import app.game.level.ShopScreen;
import app.gameover.FadingLabel;
import app.gameover.PromoPanel;
import game.core.Localizer;

/** The main menu's and the level select's jobs, tapped in the desktop game (a new install each). */
public class MenuTest {
    static final int MENU = 200;   // frames after the menu appears (GameRun counts from there): its windows have settled

    @Test
    public void theDailyRewardIsGrantedOnceADayAndSaved() {
        GameRun.newInstall();
        RunnerGame game = new RunnerGame(null);
        int[] gold = new int[3];
        GameRun.run(game, frame -> {
            if (frame == MENU) GameRun.tap(478, 545);         // a new install opens the daily window: Claim
            if (frame == MENU + 10) {
                // A second Claim on the same window must not pay again; gold[1] checks this
                // together with the Claim in the window the calendar reopens.
                gold[0] = game.gold;
                GameRun.tap(478, 545);                        // the same spot again
            }
            if (frame == MENU + 20) GameRun.tap(840, 163);    // close the prize popup
            if (frame == MENU + 30) GameRun.tap(985, 65);     // close the daily window
            if (frame == MENU + 40) GameRun.tap(80, 210);     // the calendar opens it again
            if (frame == MENU + 50) GameRun.tap(478, 545);
            if (frame == MENU + 60) gold[1] = game.gold;
            return frame < MENU + 60;
        });
        assertEquals(500, gold[0]);   // day 1's prize
        assertEquals(500, gold[1]);
        // Restart loads only from the saved preferences, so these checks prove the claim was
        // written, not just held in memory.
        RunnerGame restarted = Saves.restart();
        assertEquals(500, restarted.gold);
        assertEquals(0, restarted.lastDayClaim);
        assertEquals(0, restarted.numDaysPlayed);
    }

    @Test
    public void settingsAndLanguageAreSavedOnCloseAndTheExitButtonEndsTheGame() {
        GameRun.newInstall();
        RunnerGame game = new RunnerGame(null);
        List<List<String>> labels = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        // Holds the last frame the callback saw; the run allows frames up to MENU + 100, so a
        // smaller value means the game stopped the loop on its own.
        int[] last = new int[1];
        GameRun.run(game, frame -> {
            last[0] = frame;
            if (frame == MENU) GameRun.tap(985, 65);          // close the daily window
            if (frame == MENU + 10) GameRun.tap(802, 350);    // settings
            if (frame == MENU + 20) {
                // Checked from inside the run, where the game's static fonts exist; the test
                // expects no missing glyph in any of the five languages.
                missing.addAll(charsWithoutGlyphs());
                labels.add(labelTexts((Stage) Gdx.input.getInputProcessor()));
                GameRun.tap(572, 340);                        // sound off
                GameRun.tap(706, 340);                        // music off
                // All three taps land in one frame; the labels read ten frames later must already
                // show the next language.
                GameRun.tap(738, 438);                        // next language
            }
            if (frame == MENU + 30) {
                labels.add(labelTexts((Stage) Gdx.input.getInputProcessor()));
                GameRun.tap(810, 218);                        // close: saves
            }
            if (frame == MENU + 40) GameRun.tap(474, 347);    // exit
            return frame < MENU + 100;
        });
        assertEquals(List.of(), missing);
        assertTrue(labels.get(0).contains("Settings"));
        assertTrue(labels.get(1).contains("Ajustes"));
        assertTrue("the game ended at the exit tap", last[0] < MENU + 45);

        // soundEnabled is static and outlives the first game, so it is set back to true first: a
        // false after the restart can only come from the saves.
        RunnerGame.soundEnabled = true;
        RunnerGame restarted = Saves.restart();
        assertEquals(false, RunnerGame.soundEnabled);
        assertEquals(false, restarted.musicEnabled);
        assertEquals(2, restarted.getLanguage());
        assertEquals("Ajustes", restarted.getFirstString("settingsStr"));
    }

    @Test
    public void levelSelectOpensTheShopTurnsPagesGoesBackAndStartsATappedLevel() {
        GameRun.newInstall();
        RunnerGame game = new RunnerGame(null);
        // One class per check, each taken after the previous tap: play, gold icon, shop back,
        // Escape, play, menu button, then the tapped level.
        List<Class<?>> tops = new ArrayList<>();
        GameRun.run(game, frame -> {
            if (frame == 0) game.firstRunToLevel0 = false;
            // the daily window: claim (else it comes back with the menu), close the prize, close it
            if (frame == MENU) GameRun.tap(478, 545);
            if (frame == MENU + 5) GameRun.tap(840, 163);
            if (frame == MENU + 10) GameRun.tap(985, 65);
            if (frame == MENU + 20) GameRun.tap(640, 348);    // play
            if (frame == MENU + 30) {
                tops.add(GameRun.top(game).getClass());
                GameRun.tap(640, 43);                         // the gold icon
            }
            if (frame == MENU + 40) {
                tops.add(GameRun.top(game).getClass());
                GameRun.tap(56, 56);                          // the shop's back button
            }
            if (frame == MENU + 50) {
                tops.add(GameRun.top(game).getClass());
                // Sent straight to the input processor instead of a tap; from the level select it
                // returns to the menu, whose screen class is LevelScreen.
                Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE);   // the back key
            }
            if (frame == MENU + 60) {
                tops.add(GameRun.top(game).getClass());
                GameRun.tap(640, 348);                        // play again
            }
            if (frame == MENU + 70) {
                tops.add(GameRun.top(game).getClass());
                GameRun.tap(56, 56);                          // the menu button
            }
            if (frame == MENU + 80) {
                tops.add(GameRun.top(game).getClass());
                GameRun.tap(640, 348);
            }
            if (frame == MENU + 90) GameRun.tap(1200, 360);   // next page
            if (frame == MENU + 100) GameRun.tap(1200, 360);
            if (frame == MENU + 110) GameRun.tap(80, 360);    // previous page
            // From page 0, two next pages and one previous end on page index 1; its first cell is
            // level index 18, so a page holds 18 levels, and tapping it opens LevelScreen2.
            if (frame == MENU + 120) GameRun.tap(247, 175);   // the first cell of the page
            if (frame == MENU + 130) tops.add(GameRun.top(game).getClass());
            return frame < MENU + 130;
        });
        assertEquals(List.of(LevelSelectScreen.class, ShopScreen.class, LevelSelectScreen.class, LevelScreen.class,
                LevelSelectScreen.class, LevelScreen.class, LevelScreen2.class), tops);
        assertEquals(18, game.selectedLevel);   // level 19, the first of the second page
        assertEquals(1, game.screenActive);     // the page is kept for the next visit
    }

    @Test
    public void theCrossPromoPanelOpensWhenItsCounterRunsOut() throws Exception {
        GameRun.newInstall();
        RunnerGame game = new RunnerGame(null);
        // tryCrossPromo is private, so it is fetched once by reflection and called on the top
        // screen, which must be the menu's LevelScreen.
        Method tryCrossPromo = LevelScreen.class.getDeclaredMethod("tryCrossPromo");
        tryCrossPromo.setAccessible(true);
        int[] panels = new int[2];
        GameRun.run(game, frame -> {
            if (frame == MENU) GameRun.tap(985, 65);          // close the daily window
            if (frame == MENU + 10) {
                Stage stage = (Stage) Gdx.input.getInputProcessor();
                game.adsEnabled = true;                       // the desktop turned them off with the menu
                game.totalStars = 3;
                game.crossPromoShowCount = 2;
                // Both calls run in the same frame; after each, the stage's top-level actors are
                // counted for PromoPanel, so panels[0] and panels[1] hold the totals after the
                // first and second call.
                for (int i = 0; i < 2; i++) {
                    try {
                        tryCrossPromo.invoke(GameRun.top(game));
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                    for (Actor actor : stage.getActors()) if (actor instanceof PromoPanel) panels[i]++;
                }
            }
            return frame < MENU + 10;
        });
        assertEquals(0, panels[0]);   // the counter went from 2 to 1
        assertEquals(1, panels[1]);   // from 1 to 0: the panel shows
    }

    /** "font language char" for each character of each language's strings that a loaded font lacks. */
    static List<String> charsWithoutGlyphs() {
        List<String> missing = new ArrayList<>();
        BitmapFont[] fonts = {RunnerGame.senseiFont, RunnerGame.arialBlackFont, RunnerGame.railwayFont};
        String[] lines = Gdx.files.internal("text/strings.txt").readString("UTF-8").split("\n");
        for (byte language = 0; language < 5; language++) {
            Localizer localizer = new Localizer(language);
            for (String line : lines) {
                // Only lines starting with "[" are keys: trimming and stripping the brackets turns
                // a line "[abc]" into the key "abc", and a line with a space before "[" is
                // skipped.
                if (!line.startsWith("[")) continue;
                // Chars are checked one UTF-16 unit at a time; an entry such as "2 4 x" means the
                // railwayFont, index 2 in fonts, lacks x in a text of language 4.
                for (String text : localizer.lookup(line.trim().replaceAll("[\\[\\]]", "")))
                    for (char c : text.toCharArray())
                        for (int i = 0; i < fonts.length; i++)
                            if (fonts[i].getData().getGlyph(c) == null) missing.add(i + " " + language + " " + c);
            }
        }
        return missing;
    }

    /** The texts of the menu's labels, read from their font caches. */
    static List<String> labelTexts(Group group) {
        // Walks the actor tree depth first: a Group's labels are added before the actors that
        // follow it, so nested labels keep their order.
        List<String> texts = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Group) texts.addAll(labelTexts((Group) actor));
            if (!(actor instanceof FadingLabel)) continue;
            // The text is rebuilt from the glyph ids in the label's font cache, so it is what was
            // laid out with the font, not a stored string.
            StringBuilder text = new StringBuilder();
            for (GlyphLayout layout : cache((FadingLabel) actor).getLayouts())
                for (GlyphLayout.GlyphRun run : layout.runs)
                    for (Glyph glyph : run.glyphs) text.append((char) glyph.id);
            texts.add(text.toString());
        }
        return texts;
    }

    static List<String> labelTexts(Stage stage) {
        return labelTexts(stage.getRoot());
    }

    static BitmapFontCache cache(FadingLabel label) {
        try {
            // The private field named layout holds the label's BitmapFontCache; a missing field
            // fails the test as an AssertionError.
            Field layout = FadingLabel.class.getDeclaredField("layout");
            layout.setAccessible(true);
            return (BitmapFontCache) layout.get(label);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

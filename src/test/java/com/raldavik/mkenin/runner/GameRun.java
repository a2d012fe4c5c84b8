package com.raldavik.mkenin.runner;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Stack;
import java.util.function.IntPredicate;

import app.game.level.GameScreen;
import app.game.level.LoadingScreen;
import game.core.StateManager;

/**
 * Test support: runs a RunnerGame in an LWJGL3 window (under Xvfb in CI), with its preferences in a
 * fresh folder, and calls step(frame) after every frame once the loading screen is gone, until it
 * returns false.
 */
public final class GameRun {
    /**
     * The absolute path within the working directory, as FileType.Absolute needs.
     */
    public static final String PREFS = new File("prefs").getAbsolutePath();
    /** How many frames of the last run had the loading screen on top. */
    public static int loadingFrames;

    private GameRun() {
    }

    /** Removes saved settings and progress, as on a new install. */
    public static void newInstall() {
        deleteAll(new File(PREFS));
        // The level files sit in the working directory, outside the preferences folder.
        new File("ballLevels.stn").delete();
        new File("ballLevelsTime.stn").delete();
    }

    public static void run(RunnerGame game, IntPredicate step) {
        // This is reset each run, so loadingFrames counts only the last run.
        loadingFrames = 0;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(1280, 720);
        config.disableAudio(true);
        // At most 60 frames a second, so a test that waits N frames lets at least N/60 s of game time pass.
        config.setForegroundFPS(60);
        config.setPreferencesConfig(PREFS, Files.FileType.Absolute);
        // The Lwjgl3Application constructor runs the loop and returns only after exit, so run
        // returns with the game in its final state.
        new Lwjgl3Application(new ApplicationAdapter() {
            int frame;

            @Override
            public void create() {
                game.create();
                // The game is sized to the 1280x720 window at once, since tests tap fixed window
                // coordinates.
                game.resize(1280, 720);
            }

            @Override
            public void render() {
                game.render();
                // Frames are counted from the first one after the loading screen, whose length is
                // game time plus one asset a frame: so the same frame number means the same menu state.
                if (top(game) instanceof LoadingScreen) {
                    loadingFrames++;
                    return;
                }
                // step sees frames 0, 1, 2 and so on. The frame on which it returns false still
                // runs before the exit.
                if (!step.test(frame++)) Gdx.app.exit();
            }

            @Override
            public void dispose() {
                game.dispose();
            }
        }, config);
    }

    /** The screen on top of the game's screen stack. */
    @SuppressWarnings("unchecked")
    public static GameScreen top(RunnerGame game) {
        try {
            // The screen stack is private to StateManager. An empty stack gives null.
            Field states = StateManager.class.getDeclaredField("states");
            states.setAccessible(true);
            Stack<GameScreen> stack = (Stack<GameScreen>) states.get(game.uiManager);
            return stack.isEmpty() ? null : stack.peek();
        } catch (ReflectiveOperationException e) {
            // Turning this into an AssertionError fails the test rather than hiding the error.
            throw new AssertionError(e);
        }
    }

    /** A tap at window coordinates (y down), as the mouse or a finger gives it. */
    public static void tap(int x, int y) {
        // Pointer 0 and button 0 are the left mouse button. Down and up at one spot in the same
        // frame make a click with no drag.
        Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
    }

    private static void deleteAll(File f) {
        // listFiles is null for a file or a missing path. Children are deleted first, because
        // File.delete fails on a folder that is not empty.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteAll(c);
        f.delete();
    }
}

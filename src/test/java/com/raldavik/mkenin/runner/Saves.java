package com.raldavik.mkenin.runner;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;

import java.lang.reflect.Proxy;

/**
 * Test support: the desktop's files and preferences (in GameRun's folder) without a window, for a
 * RunnerGame's saves and loads; starts as a new install.
 */
final class Saves {
    private Saves() {
    }

    static void newInstall() {
        GameRun.newInstall();
        // The desktop's file handling works without a window, so preferences can be read and
        // written in a plain unit test.
        Gdx.files = new Lwjgl3Files();
        // The Application answers only getPreferences. Every other method returns null, which
        // throws if its return type is primitive.
        Gdx.app = (Application) Proxy.newProxyInstance(Saves.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new Lwjgl3Preferences(Gdx.files.absolute(GameRun.PREFS + "/" + args[0])) : null);
    }

    /** A new RunnerGame that loads the saves as create() does on a restart. */
    static RunnerGame restart() {
        // A null platform bridge is enough, because only loading code runs here.
        RunnerGame game = new RunnerGame(null);
        // The same loads in the same order as create(), so each test sees what a relaunch would.
        game.loadSettings();
        game.loadLevelStars();
        game.loadLevelTimes();
        game.loadPoints();
        return game;
    }
}

package com.raldavik.mkenin.runner;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: the game without a platform host (no ads, sign-in or billing).
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("RunnerGame");
        config.setWindowedMode(1280, 720);
        // The null host stands for the desktop's lack of ads, sign-in and billing.
        new Lwjgl3Application(new RunnerGame(null), config);
    }
}

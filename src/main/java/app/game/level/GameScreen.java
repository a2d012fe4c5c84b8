/*
 * Abstract base for the game's screens: the constructor copies the game, render batch, camera and
 * HUD camera out of the StateManager once, and subclasses build in onLoad, advance in update,
 * render in draw and free in dispose. The resize, pause and resume hooks do nothing unless
 * overridden.
 */
package app.game.level;

import com.raldavik.mkenin.runner.RunnerGame;

import game.core.StateManager;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class GameScreen {
    protected StateManager engine;
    protected RunnerGame game;
    protected SpriteBatch batch;
    protected OrthographicCamera camera;
    protected OrthographicCamera hudCamera;

    protected GameScreen(StateManager stateManager) {
        engine = stateManager;
        game = stateManager.getGame();
        batch = game.getRenderBatch();
        camera = game.getCamera();
        hudCamera = game.getHudCamera();
    }

    public Texture loadTexture(String name) {
        return game.getTexture(name);
    }

    public abstract void dispose();

    public abstract void onLoad();

    public void onResize(int width, int height) {
    }

    public abstract void draw();

    public void onPause() {
    }

    public void onResume() {
    }

    public abstract void update(float delta);
}

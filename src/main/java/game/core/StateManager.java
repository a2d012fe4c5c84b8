/*
 * Keeps a stack of game screens and forwards the game loop to the top one: tick to update, render
 * to draw, update to onResume and onTouch to onResize. Screens are built from integer codes in
 * createState, which calls onLoad and clears the game's pauseAllowed flag. The constructor
 * registers with Platform.navigator and pushes the code that createState maps to LoadingScreen.
 * Exceptions in push, render and tick are logged through the game and followed by
 * Platform.navigator.reset() instead of reaching the caller.
 */
package game.core;

import app.game.level.GameScreen;
import app.game.level.LevelScreen;
import app.game.level.LevelScreen2;
import app.game.level.LevelSelectScreen;
import app.game.level.LoadingScreen;
import app.game.level.LuckySpinScreen;
import app.game.level.ShopScreen;

import com.raldavik.mkenin.runner.RunnerGame;

import platform.Platform;

import java.util.Stack;

public class StateManager {

        private RunnerGame game;

        private Stack<GameScreen> states;

        public StateManager(RunnerGame game) {
                this.game = game;
                states = new Stack<>();
                Platform.navigator.attach(this);
                push(12351);
        }

        /**
         * Codes are compared one by one. A code that matches none leaves newState null, so onLoad
         * is skipped, but pauseAllowed is still set to false.
         */
        private GameScreen createState(int state) {
                GameScreen newState = null;
                if (state == 32354) {
                        newState = new LevelScreen2(this);
                }
                if (state == 12351) {
                        newState = new LoadingScreen(this);
                }
                if (state == 22352) {
                        newState = new LevelScreen(this);
                }
                if (state == 52555) {
                        newState = new LevelSelectScreen(this);
                }
                if (state == 95437) {
                        newState = new ShopScreen(this);
                }
                if (state == 45792) {
                        newState = new LuckySpinScreen(this);
                }
                if (newState != null) {
                        newState.onLoad();
                }
                game.pauseAllowed = false;
                return newState;

        }

        public RunnerGame getGame() {
                return game;
        }

        /**
         * Calls onResume on the top screen every time it runs, not only after a pop.
         */
        public void update() {
                if (!states.empty()) {
                        states.peek().onResume();
                }
        }

        public void pop() {
                if (states == null || states.empty()) {
                        return;
                }
                // The removed screen is disposed and the new top gets onPause; that call is
                // reversed compared with its name, so callbacks must stay matched to this
                // order.
                states.pop().dispose();
                if (!states.empty()) {
                        states.peek().onPause();
                }
        }

        /**
         * createState runs inside the try, so a screen whose constructor or onLoad throws is never
         * pushed.
         */
        public void push(int state) {
                try {
                        states.push(createState(state));
                } catch (Exception ex) {
                        game.logError(ex);
                        Platform.navigator.reset();
                }
        }

        public void render() {
                try {
                        if (!states.empty()) {
                                states.peek().draw();
                        }
                } catch (Exception ex) {
                        game.logError(ex);
                        Platform.navigator.reset();
                }
        }

        /**
         * Both arguments are passed unchanged to the top screen's onResize.
         */
        public void onTouch(int delta, int button) {
                if (!states.empty()) {
                        states.peek().onResize(delta, button);
                }
        }

        /**
         * pop runs first, so the old top is disposed and the screen beneath gets onPause before
         * the new screen's onLoad runs.
         */
        public void replace(int state) {
                pop();
                push(state);
        }

        public void tick(float delta) {
                try {
                        if (!states.empty()) {
                                states.peek().update(delta);
                        }
                } catch (Exception ex) {
                        game.logError(ex);
                        Platform.navigator.reset();
                }
        }

}

package platform;

import game.core.StateManager;

/**
 * Game-wide services reached without a reference to the game: the navigator that puts the screen
 * stack back in order after a screen fails.
 */
public final class Platform {

    public static final Navigator navigator = new Navigator();

    private Platform() {
    }

    public static final class Navigator {
        private StateManager manager;
        private boolean resetting;

        public void attach(StateManager manager) {
            this.manager = manager;
        }

        /**
         * Drops the top screen and opens the main menu (22352) so the game loop goes on. A screen
         * that fails again while this runs is left to the caller's log; no second reset starts.
         */
        public void reset() {
            // Before attach there is nothing to reset. A call made during a reset returns at once.
            if (manager == null || resetting) {
                return;
            }
            resetting = true;
            // finally clears the flag even when replace throws, so a later failure can reset
            // again.
            try {
                manager.replace(22352);
            } finally {
                resetting = false;
            }
        }
    }
}

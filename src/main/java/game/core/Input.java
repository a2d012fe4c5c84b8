package game.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * What the player did during the current frame, as recorded by the installed InputHandler and
 * cleared by FrameUtil.flush() at the end of the frame. Event 3 is the back key, event 4 a touch;
 * touches are kept in the coordinates of the handler's camera.
 */
public final class Input {
    /**
     * Indexed by event number 0 to 4, and any other index throws.
     */
    static final boolean[] justPressed = new boolean[5];
    static final Array<Vector2> touches = new Array<>();
    static int maxTouches = 4;

    private Input() {
    }

    public static boolean isJustPressed(int event) {
        return justPressed[event];
    }

    public static int touchCount() {
        return touches.size;
    }

    /**
     * index must be below touchCount().
     */
    public static Vector2 touchAt(int index) {
        return touches.get(index);
    }

    static void press(int event) {
        justPressed[event] = true;
    }

    static void touch(float x, float y) {
        // Touches past the configured count in one frame are dropped.
        if (touches.size < maxTouches) {
            touches.add(new Vector2(x, y));
        }
        // The touch flag is set even when the point was dropped. isJustPressed(4) can therefore be
        // true with fewer points kept than taps made.
        justPressed[4] = true;
    }

    static void clear() {
        for (int i = 0; i < justPressed.length; i++) {
            justPressed[i] = false;
        }
        touches.clear();
    }
}

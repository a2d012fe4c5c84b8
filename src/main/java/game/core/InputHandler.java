package game.core;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;

/**
 * Input processor that records the back key and touches into Input for the screens to poll.
 */
public abstract class InputHandler extends InputAdapter {

    /**
     * Turns a touch in screen pixels into the coordinates the screen works in.
     */
    protected abstract Vector2 toScreen(int screenX, int screenY);

    @Override
    public boolean keyDown(int keycode) {
        // Escape stands for the back key on a desktop keyboard.
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            Input.press(3);
            return true;
        }
        // Returning false passes other keys on to the next processor.
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector2 point = toScreen(screenX, screenY);
        Input.touch(point.x, point.y);
        // Every touch is consumed, whatever the pointer or button, so later processors never see
        // touchDown.
        return true;
    }
}

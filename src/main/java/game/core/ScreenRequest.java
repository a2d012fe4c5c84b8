package game.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * InputHandler for a screen drawn with the given camera: touches are reported in that camera's
 * world coordinates.
 */
public class ScreenRequest extends InputHandler {
    private final OrthographicCamera camera;
    /**
     * Reused for every touch, so toScreen must not run on two threads at once.
     */
    private final Vector3 point = new Vector3();

    public ScreenRequest(OrthographicCamera camera) {
        this.camera = camera;
    }

    @Override
    protected Vector2 toScreen(int screenX, int screenY) {
        // unproject uses the camera's current position and zoom, and flips y from screen-down to
        // world-up.
        camera.unproject(point.set(screenX, screenY, 0));
        return new Vector2(point.x, point.y);
    }
}

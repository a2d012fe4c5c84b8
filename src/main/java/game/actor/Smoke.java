/*
 * Smoke puff drawn at a fixed position and rotation instead of following a body. It plays the
 * first row of 128-pixel tiles from the "smoke" texture at 0.04 s per frame. draw records whether
 * a cycle has finished, and isPaused reports that record.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.raldavik.mkenin.runner.RunnerGame;

public class Smoke extends PhysicsSprite {
	
	boolean visible3 = false;
	float startX, startY, rotation;
    TextureRegion[] smokeTiles;
    
	public Smoke(float x, float y, float w, float h, float rot) {
		// Width is narrowed to 80% of the requested size.
		super(null, w * 0.8f, h);
		startX = x;
		startY = y;
		rotation = rot;
        smokeTiles = TextureRegion.split(RunnerGame.assetManager.getTexture("smoke"), 128, 128)[0];
        play(smokeTiles, 0.04f, false, true);
	}

    @Override
    public boolean isPaused() {
        return visible3;
    }

    @Override
	public void draw(SpriteBatch batch, float left, float right, float bot, float top) {
		// Drawn only while the animation's getCycles() is zero, and culled by radius against the view
		// bounds.
		if (animation.getCycles() == 0) {
			if (startX - radius > right) return;
			if (startY - radius > top || startX + radius < left || startY + radius < bot) return;
			TextureRegion frame = animation.getFrame();
			batch.draw(frame, startX - halfWidth, startY - halfHeight, halfWidth, halfHeight, width, height, 1, 1, rotation);
		}
		// Reached only when the frame was not culled, so isPaused reflects the cycle count as of
		// the last on-screen draw.
		visible3 = (animation.getCycles() > 0);
	}
}

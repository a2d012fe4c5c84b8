/*
 * Finish flag drawn at a fixed point with no body. Its animation plays on creation and plays again
 * from the start when finish marks the level as done.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.raldavik.mkenin.runner.RunnerGame;

public class FinishFlag extends PhysicsSprite {
	TextureRegion[] frames;
	float x;
	float y;
	boolean finished;
	public FinishFlag(float _x, float _y, float w, float h) {
		super(null, w * 1.4f, h * 1.4f);
		finished = false;
		// Stores the drawing centre, e.g. _x = 100 and w = 50 give x = 150.
		x = _x + w;
		y = _y + h;
		TextureRegion[][] regions = TextureRegion.split(RunnerGame.assetManager.getTexture("finishflag"), 128, 256);

		int k = 0;
		frames = new TextureRegion[14];
		// Copies the 2 rows of 7 cells (each 128x256) row by row into 14 frames, played at 25 per
		// second.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 7; j++) {
				frames[k] = regions[i][j];
				k++;
			}
		}
		
		play(frames, 1.0f / 25.0f, false, false);
	}
	
	@Override
	public void draw(SpriteBatch batch, float left, float right, float top, float bottom) {
		// Skips drawing when the radius-sized box around the centre lies fully outside the given
		// view bounds.
		if (x - radius > right || y - radius > bottom || x + radius < left || y + radius < top) {
    		return;
    	}
		
		batch.draw(animation.getFrame(), x - halfWidth, y - halfHeight, halfWidth, halfHeight, width, height, 1.0f, 1.0f, 0.0f);
	}
	
	/**
	 * finished and the animation restart change together, so isFinished turns true at the moment
	 * the flag animation starts again.
	 */
	public void finish() {
		finished = true;
		restart();
	}
	
	public float getX() {
		return x;
	}
	
	public float getY() {
		return y;
	}
	
	public boolean isFinished() {
		return finished;
	}
}

/*
 * One-shot take-off dust effect at a fixed point. Its frames play once at 13 per second and are
 * drawn at 80% of the given width. draw sets done after the first run, and isPaused reports it.
 */
package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TakeOffEffect extends PhysicsSprite {
	TextureRegion[] frames;
	boolean done;
	float alpha;
	float x;
	float y;
	public TakeOffEffect(float _x, float _y, float w, float h, float a, boolean flip) {
		super(null, w * 0.80f, h);
		done = false;
		x = _x;
		y = _y;
		alpha = a;
	
		// Frames are the first row of 144x64 cells in "take_off".
		TextureRegion[][] regions = TextureRegion.split(RunnerGame.assetManager.getTexture("take_off"), 144, 64);
		frames = regions[0];
		
		// split makes new regions on each call, so flipping them for a left-facing take-off
		// affects only this effect.
		if (flip) {
			for (TextureRegion frame : frames) {
				frame.flip(true, false);
			}
		}
		
		play(frames, 1.0f / 13.0f, false, true);
	}
	
	@Override
    public boolean isPaused() {
    	return done;
    }
	
	@Override
	public void draw(SpriteBatch batch, float left, float right, float top, float bottom) {
		// Drawn only during the first run; once it has ended, done is set and
		// isPaused reports true.
		if (animation.getCycles() == 0) {
			if (x - radius > right || y - radius > bottom || x + radius < left || y + radius < top) {
	    		return;
	    	}
			
			batch.draw(animation.getFrame(), x - halfWidth, y - halfHeight, halfWidth, halfHeight, width, height, 1.0f, 1.0f, alpha);
		}
		
		done = animation.getCycles() > 0;
	}
}

package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LandingEffect extends PhysicsSprite {
	TextureRegion[] frames;
	boolean done;
	float alpha;
	float x;
	float y;
	public LandingEffect(float _x, float _y, float w, float h, float a, boolean flip) {
		super(null, w * 0.80f, h);
		done = false;
		x = _x;
		y = _y;
		alpha = a;
	
		// 115x56 "landing" frames at 13 fps are drawn through one run, then the effect reports
		// done.
		TextureRegion[][] regions = TextureRegion.split(RunnerGame.assetManager.getTexture("landing"), 115, 56);
		frames = regions[0];
		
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
		// Same visibility rule as the take-off effect: once the first run ends, done is true.
		if (animation.getCycles() == 0) {
			if (x - radius > right || y - radius > bottom || x + radius < left || y + radius < top) {
	    		return;
	    	}
			
			batch.draw(animation.getFrame(), x - halfWidth, y - halfHeight, halfWidth, halfHeight, width, height, 1.0f, 1.0f, alpha);
		}
		
		done = animation.getCycles() > 0;
	}
}

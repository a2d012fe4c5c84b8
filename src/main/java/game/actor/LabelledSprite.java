/*
 * Animated sprite fixed to a body that can be drawn mirrored vertically. The constructor cuts the
 * named texture into frames and creates a Sprite. draw moves that Sprite to the body's position
 * and gives it the current frame each time.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LabelledSprite extends PhysicsSprite {
	TextureRegion[] frames;
	Sprite label;
	float scale2 = 1.0f;
    public boolean mirrored = false;
	public LabelledSprite(Body body, float w, float h, float offset, float scale, String path, boolean flip) {
		super(body, w, h, offset);
		
		Texture region = RunnerGame.assetManager.getTexture(path);
		
		// Cuts the texture into 128-pixel-wide columns of full height; the single row becomes the
		// frames.
		TextureRegion[][] regions = TextureRegion.split(region, 128, region.getHeight());

		frames = regions[0];
		
        mirrored = flip;
		// The frame duration is 1 / scale, so scale acts as frames per second, e.g. 10 gives 0.1 s
		// per frame.
		play(regions[0], 1.0f / scale, false, false);
		
		label = new Sprite(frames[0]);
		label.setSize(width, height);
		label.setPosition(body.getPosition().x * 100, body.getPosition().y * 100 + offsetY);
		label.setOriginCenter();
	}

	@Override
	public void draw(SpriteBatch batch, float left, float right, float top, float bottom) {
		if (!visible){
			return;
		}
		// Body position times 100 gives drawing coordinates. When mirrored, the vertical offset is
		// applied in the opposite direction.
		float x = body.getPosition().x * 100;
		float y = body.getPosition().y * 100;
        if (mirrored) {
            y = y - offsetY;
        } else {
            y = y + offsetY;
        }
		if (x - radius > right || y - radius > bottom || x + radius < left || y + radius < top) {
    		return;
    	}
		
		label.setPosition(x, y);
		// setRegion copies the frame's texture coordinates, so the vertical flip below is
		// reapplied on each draw instead of building up.
		label.setRegion(animation.getFrame());
        if (mirrored) {
            // Flips the Sprite, not the shared frame region.
            label.flip(false, true);
        }
		label.draw(batch);
	}
	
	public float getScale() {
		return scale2;
	}
	
	public void setScale(float _scale) {
		scale2 = _scale;
	}
}

/*
 * Water tile drawn from the whole "water" texture as its single frame, at a fixed centre derived
 * from the given corner.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WaterTile extends PhysicsSprite {
	TextureRegion[] frames;
	float alpha = 1.0f;
	float x;
	float y;
	public WaterTile(Body body, float _x, float _y, float w, float h, TextureRegion region) {
		super(body, w, h);
		// Stores the centre, e.g. _x = 0 and w = 64 give x = 32.
		x = _x + halfWidth;
		y = _y + halfHeight;
		Texture atlasRegion = RunnerGame.assetManager.getTexture("water");
		frames = new TextureRegion[1];
		frames[0] = new TextureRegion(atlasRegion);
		play(frames, 1.0f / 8.0f, false, false);
	}
	
	/**
	 * Draws on every call, without the view-bounds check the other sprites use, at the stored
	 * point rather than the body's position.
	 */
	@Override
	public void draw(SpriteBatch batch, float left, float right, float top, float bottom) {
		batch.draw(animation.getFrame(), x - halfWidth, y - halfHeight, halfWidth, halfHeight, width, height, 1.0f, 1.0f, 0.0f);
	}
	
	/**
	 * The stored alpha is only returned here and set through setAlpha; draw does not read it.
	 */
	public float getAlpha() {
		return alpha;
	}
	
	public void setAlpha(float a) {
		alpha = a;
	}
}

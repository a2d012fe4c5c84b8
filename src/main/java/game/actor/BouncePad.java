/*
 * Builds a single-frame bounce pad sprite and stores a straight-up vector whose length is the
 * given force; callers read it through getBounce.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class BouncePad extends PhysicsSprite {
	private Vector2 bounce;
	
	public BouncePad(Body body, float width, float height, TextureRegion region, float bounceForce) {
		// The sprite is drawn 3% larger than the body's size.
		super(body, width * 1.03f, height * 1.03f);
		
		TextureRegion[] textureRegions = new TextureRegion[1];
		// With no region given, the lone frame falls back to the 64x64 cell at (64, 64) of the
		// "tiles" texture.
		if (region == null) {
			Texture regions = RunnerGame.assetManager.getTexture("tiles");
			textureRegions[0] = new TextureRegion(regions, 64, 64, 64, 64);
		} else {
			textureRegions[0] = region;
		}
		
		setFrames(textureRegions, 1.0f);
		
		// Unit vector (0, 1) stretched to bounceForce, e.g. force 8 gives (0, 8).
		bounce = new Vector2(0, 1.0f).setLength(bounceForce);
	}
	
	 public Vector2 getBounce() {
		 return bounce;
	 }
}

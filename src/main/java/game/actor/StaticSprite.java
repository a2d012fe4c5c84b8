/*
 * Shows one fixed region on a body, drawn 3% larger than the given size; with a single frame, the
 * one-second frame time never changes the image.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class StaticSprite extends PhysicsSprite {
	
	public StaticSprite(Body body, float w, float h, TextureRegion region) {
		super(body, w * 1.03f, h * 1.03f);
		
		TextureRegion[] textureRegions = new TextureRegion[1];
		textureRegions[0] = region;
		
		setFrames(textureRegions, 1.0f);
	}
}

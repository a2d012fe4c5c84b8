/*
 * Rope drawn as a chain of TileBody segments, one per body, with the body array taken in reverse.
 * The first segment uses the "ropeEnd" image at 1.42 times the width and twice that height, and
 * the rest use "rope" at the given size. Each body's user data points to its segment, and the rope
 * itself has no body.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class Rope extends PhysicsSprite {

	PhysicsSprite[] segments;
	
	public Rope(Body[] b, float w, float h) {
		super(null, w, h);
		segments = new PhysicsSprite[b.length];
		TextureRegion ends = new TextureRegion(RunnerGame.assetManager.getTexture("ropeEnd"));
		// For example, w 10 gives an end of 14.2 by 28.4 before TileBody's 3% enlargement.
		float ew = w * 1.42f, eh = ew * 2;
		
		for (int i=0; i<b.length; i++) {
			segments[i] = new TileBody(b[b.length - 1 - i], ew, eh, ends);
			b[b.length - 1 - i].setUserData(segments[i]);
			// Only the first segment gets the end image; the texture and size are swapped after
			// it.
			if (i == 0) {
				ends = new TextureRegion(RunnerGame.assetManager.getTexture("rope"));
				ew = w;
				eh = h;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float left, float right, float bot, float top) {
		if (!visible) return;
		for (PhysicsSprite r : segments) {
			r.draw(batch, left, right, bot, top);
		}
	}
	
	public Body segmentBody(PhysicsSprite elem) {
		return elem.body;
	}
	
	/**
	 * Returns half of the segment's height, not its full length.
	 */
	public float segmentLength(PhysicsSprite elem) {
		return elem.halfHeight;
	}
	
	public PhysicsSprite lastSegment() {
		return segments[segments.length - 1];
	}
	
	public PhysicsSprite firstSegment() {
		return segments[0];
	}
}

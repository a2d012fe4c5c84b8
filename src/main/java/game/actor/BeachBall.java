/*
 * Physics sprite sized r by r that shows one static frame: the given region, or the whole
 * "beachball" texture when null is passed.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class BeachBall extends PhysicsSprite {
	
	public BeachBall(Body b, float r, TextureRegion t) {
		super(b, r, r);
		TextureRegion[] f = new TextureRegion[1];
		if (t == null) {
			f[0] = new TextureRegion(RunnerGame.assetManager.getTexture("beachball"));
		} else {
			f[0] = t;
		}
		setFrames(f, 1);
	}
	
}

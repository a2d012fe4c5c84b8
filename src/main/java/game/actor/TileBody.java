/*
 * Physics sprite that shows one static frame enlarged 3% each way. It uses the given region, or
 * when that is null the 64-pixel tile at (64,64) of the "tiles" texture.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class TileBody extends PhysicsSprite {
	public boolean toggled = false;
	
	public TileBody(Body b, float w, float h, TextureRegion t) {
		super(b, w * 1.03f, h * 1.03f);
		TextureRegion[] f = new TextureRegion[1];
		if (t == null) {
			f[0] = new TextureRegion(RunnerGame.assetManager.getTexture("tiles"), 64, 64, 64, 64);
		} else {
			f[0] = t;
		}
		setFrames(f, 1);
	}

}

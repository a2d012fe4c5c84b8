package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class TileBody extends PhysicsSprite {
	
	/**
	 * Scaled by 1.03 to overlap neighbouring tiles; the default is the second 64px tile.
	 */
	public TileBody(Body b, float w, float h, m.i_2 t) {
		super(b, w * 1.03f, h * 1.03f);
		m.i_2[] f = new m.i_2[1];
		if (t == null) {
			f[0] = new m.i_2(RunnerGame.assetManager.getTexture("tiles"), 64, 64, 64, 64);
		} else {
			f[0] = t;
		}
		setFrames(f, 1);
	}

}

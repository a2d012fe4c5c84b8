package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class BeachBall extends PhysicsSprite {
	
	/**
	 * Uses the beachball texture unless a region is given; r is used for both width and height.
	 */
	public BeachBall(Body b, float r, m.i_2 t) {
		super(b, r, r);
		m.i_2[] f = new m.i_2[1];
		if (t == null) {
			f[0] = new m.i_2(RunnerGame.assetManager.getTexture("beachball"));
		} else {
			f[0] = t;
		}
		setFrames(f, 1);
	}
	
}

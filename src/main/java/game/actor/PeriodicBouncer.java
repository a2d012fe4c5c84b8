package game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class PeriodicBouncer extends PhysicsSprite {
	Vector2 velocity;
	float timer;
	float interval;
	TextureRegion[] frames;

	protected PeriodicBouncer() {
		super(null, 0, 0);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		
		// Acts only when vertical speed is near zero, so a bouncer in flight or falling keeps its
		// motion.
		if (Math.abs(body.getLinearVelocity().y) > 0.04f) {
			return;
		}
		
		if (velocity == null) {
			return;
		}
		
		timer -= delta;
		if (timer <= 0) {
			// Reversing the horizontal part turns the bouncer back, and flipping the frames
			// horizontally keeps the art facing its travel.
			velocity.x = -velocity.x;
			timer = interval;
			
			for (int i = 0; i < frames.length; i++) {
				frames[i].flip(true, false);
			}
		}
		if (Math.abs(body.getLinearVelocity().y) < 0.05f) {
			body.setLinearVelocity(velocity);
		}
	}
}

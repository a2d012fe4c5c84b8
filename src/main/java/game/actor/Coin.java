/*
 * Animated coin whose body can be pulled toward another body when near it. It can be scattered
 * with a timed launch, during which canMove reports false. update counts that timer down and stops
 * the body when it runs out.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.raldavik.mkenin.runner.RunnerGame;

public class Coin extends PhysicsSprite {
	float pickupTimer = 0.0f;

    public Coin(Body body, float w, float h) {
        super(body, w, h);
        // Frames come from the first row of 64x64 cells in "moneta", shown at 12 per second.
        setFrames(TextureRegion.split(RunnerGame.assetManager.getTexture("moneta"), 64, 64)[0], 1.0f / 12.0f);
        dead = true;
        solid = true;
    }
    
    @Override
    public void attach(Body other) {
    	// pullVector is this coin's position minus the other's. Its length is the gap between the
    	// two bodies.
    	Vector2 v = pullVector(other);
    	float dist = v.len();
    	if (dist < 3.0f) {
    		// Only within 3 units: e.g. coin at (5, 2), other at (3, 2) gives (2, 0), normalized
    		// (1, 0), scaled to (-6, 0), so the coin moves toward the other at speed 6.
    		v = v.nor();
    		body.setLinearVelocity(v.scl(-6.0f));
    	}
    }
    
    @Override
    public boolean canMove() {
    	// A scattered coin cannot be moved until its pickup timer has run out.
    	return body.isAwake() && pickupTimer <= 0;
    }
    
    @Override
    public void update(float delta) {
    	super.update(delta);
    	if (pickupTimer > 0) {
    		pickupTimer -= delta;
    		// When the timer crosses zero, the scatter velocity is cleared so the coin stops where
    		// it landed.
    		if (pickupTimer <= 0) {
    			body.setLinearVelocity(0, 0);
    		}
    	}
    }
    
    Vector2 pullVector(Body other) {
    	return body.getPosition().add(other.getPosition().scl(-1.0f));
    }
    
    public void setPickupTimer(float f) {
    	pickupTimer = f;
    	// Chest coins start with an inactive body, so scattering activates it.
    	body.setActive(true);
    }
    
    public void setVelocity(float x, float y) {
    	body.setLinearVelocity(x, y);
    }
}

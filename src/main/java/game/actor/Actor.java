/*
 * Base game object in which every hook returns a neutral default: not solid, not dead, zero mass
 * and speed, no death sound, cannot jump, can move, never collides and never paused. Subclasses
 * override only the hooks they need, and attach, onAttached, onDetached, draw and update do
 * nothing here.
 */
package game.actor;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;

public class Actor {
	
	protected boolean solid = false, dead = false;
	/**
	 * Stays -1 until setActorId assigns an id.
	 */
	protected int actorId = -1;
	
	/**
	 * Protected, so only subclasses and code in this package can create actors.
	 */
	protected Actor() {}

	public int getActorId() {
		return actorId;
	}

	public boolean isSolid() {
		return solid;
	}

	public boolean isDead() {
		return dead;
	}

	public void setActorId(int actorId) {
		this.actorId = actorId;
	}
	
	public float getMass() {
		return 0;
	}

	public float getSpeed() {
		return 0;
	}

	public void attach(Body body) {}
	public void onAttached() {
	}
	public void onDetached() {
	}

	public Sound getDeathSound() {
		return null;
	}

	public void draw(SpriteBatch batch, float left, float right, float bot, float top) {}
	public boolean canJump() {
		return false;
	}

	public boolean canMove() {
		return true;
	}

	public void update(float dt) {
	}

	public boolean collidesWith(Body body) {
		return false;
	}

	public boolean isPaused() {
		return false;
	}
	
	
}

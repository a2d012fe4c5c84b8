/*
 * A body-less, zero-size sprite that only this package or subclasses can create.
 */
package game.actor;

public class EmptyEntity extends PhysicsSprite {
	protected EmptyEntity() {
		super(null, 0, 0);
	}
}

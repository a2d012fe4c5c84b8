/*
 * Pressure button. It is pressed when its body moves at least a threshold distance from where it
 * was created. checkMoved reports only changes of the pressed state. draw shows the idle image
 * fixed at the origin with the body's rotation, and drawBase draws the pressed frame at the body's
 * actual position.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class Switch extends PhysicsSprite {
	
	public int unclickTrigger = -1, sourceId = -1, target;
	public boolean pressed = false, reverse = false, destroy = false, onceOnly = false, unclick = false, renderThisLayer = false;
	public String sound = null;
	float originX, originY, threshold;
	TextureRegion idleImage;
	
	public Switch(Body b, float w, float h) {
		// Width is 1.5 times the given size.
		super(b, w * 1.5f, h);
		originX = b.getPosition().x;
		originY = b.getPosition().y;
		TextureRegion[] f = new TextureRegion[1];
		f[0] = new TextureRegion(RunnerGame.assetManager.getTexture("button"), 128, 0, 128, 128);
		idleImage = new TextureRegion(RunnerGame.assetManager.getTexture("button"), 0, 0, 128, 128);
		setFrames(f, 1);
	}

	@Override
	public void draw(SpriteBatch batch, float left, float right, float bot, float top) {
		// Culled by radius against the view bounds at the fixed origin, not at the body's current
		// position.
		float va = originX * 100.0f, vb = originY * 100.0f;
		if (va - radius > right ||
				vb - radius > top ||
				va + radius < left ||
				vb + radius < bot) return;
		double rot = Math.toDegrees(body.getAngle());
		batch.draw(idleImage, va - halfWidth, vb - halfHeight, halfWidth, halfHeight, width, height, 1, 1, (float) rot);
	}
	
	/**
	 * With a threshold of 0.2, a displacement of 0.25 returns true once and sets pressed, and
	 * later calls return false until the displacement drops below 0.2. Before configure the
	 * threshold is 0, so the first check reports pressed.
	 */
	public boolean checkMoved() {
		Vector2 dist = new Vector2(body.getPosition().x - originX, body.getPosition().y - originY);
		if (dist.len() >= threshold) {
			if (!pressed) {
				pressed = true;
				return true;
			} else {
				return false;
				
			}
		} else {
			if (pressed) {
				pressed = false;
				return true;
			} else {
				return false;
			}
		}
	}

	public void configure(int target, boolean reverse, float dist) {
		this.target = target;
		this.reverse = reverse;
		// The distance is in pixels; dividing by 100 converts it to body units.
		threshold = dist / 100.0f;
	}
	
	public void drawBase(SpriteBatch batch, float left, float right, float bot, float top) {
        super.draw(batch, left, right, bot, top);
    }
}

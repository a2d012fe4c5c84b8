package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class Switch extends PhysicsSprite {
	
	public int targetId = -1, sourceId = -1, pressCount;
	public boolean pressed = false, latched = false, held = false, onceOnly = false, wasTriggered = false, reset = false;
	public String label = null;
	float originX, originY, threshold;
	m.i_2 idleImage;
	
	/**
	 * Width is widened by 1.5; the pressed frame is at x 128 and the idle frame at x 0.
	 */
	public Switch(Body b, float w, float h) {
		super(b, w * 1.5f, h);
		originX = b.j().b;
		originY = b.j().c;
		m.i_2[] f = new m.i_2[1];
		f[0] = new m.i_2(RunnerGame.assetManager.getTexture("button"), 128, 0, 128, 128);
		idleImage = new m.i_2(RunnerGame.assetManager.getTexture("button"), 0, 0, 128, 128);
		setFrames(f, 1);
	}

	@Override
	public void draw(m.g_2 batch, float left, float right, float bot, float top) {
		// Drawn at its original spot, not the body's current position, so the base stays fixed.
		float va = originX * 100.0f, vb = originY * 100.0f;
		if (va - radius > right ||
				vb - radius > top ||
				va + radius < left ||
				vb + radius < bot) return;
		double rot = Math.toDegrees(body.d());
		batch.i(idleImage, va - halfWidth, vb - halfHeight, halfWidth, halfHeight, width, height, 1, 1, (float) rot);
	}
	
	/**
	 * Returns true only when the pressed state changes; the threshold is in body units.
	 */
	public boolean checkMoved() {
		t.m_2 dist = new t.m_2(body.j().b - originX, body.j().c - originY);
		if (dist.f() >= threshold) {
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

	public void configure(int n, boolean ser, float dist) {
		pressCount = n;
		latched = ser;
		// Distance is given in pixels and divided by 100 into body units.
		threshold = dist / 100.0f;
	}
	
	public void drawBase(m.g_2 batch, float left, float right, float bot, float top) {
        super.draw(batch, left, right, bot, top);
    }
}

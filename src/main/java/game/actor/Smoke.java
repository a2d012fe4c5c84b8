package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;

public class Smoke extends PhysicsSprite {
	
	boolean visible3 = false;
	float startX, startY, rotation;
    m.i_2[] smokeTiles;
    
	public Smoke(float x, float y, float w, float h, float rot) {
		super(null, w * 0.8f, h);
		startX = x;
		startY = y;
		rotation = rot;
        // Uses the first row of 128px frames, played once at 0.04 s per frame.
        smokeTiles = m.i_2.x(RunnerGame.assetManager.getTexture("smoke"), 128, 128)[0];
        play(smokeTiles, 0.04f, false, true);
	}

    @Override
    public boolean isPaused() {
        // Reports paused once the animation has advanced past its first frame.
        return visible3;
    }

    @Override
	public void draw(m.g_2 batch, float left, float right, float bot, float top) {
		// Drawn only while the animation's l() is zero, and culled by radius against the view
		// bounds.
		if (animation.l() == 0) {
			if (startX - radius > right) return;
			if (startY - radius > top || startX + radius < left || startY + radius < bot) return;
			m.i_2 frame = animation.a();
			batch.i(frame, startX - halfWidth, startY - halfHeight, halfWidth, halfHeight, width, height, 1, 1, rotation);
		}
		visible3 = (animation.l() > 0);
	}
}

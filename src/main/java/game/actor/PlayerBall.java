package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class PlayerBall {

	public Body body, anchorBody;
	float cooldown = 0, radius, diameter;
	Bubble bubble;
	int ballIndex;
	RunnerGame mainGame;
	
	boolean spiked = false;
	c0.b spike;
	
	public PlayerBall(Body b, Body anc, RunnerGame rg, float r, float mass, int ballIndex) {
		anchorBody = anc;
		this.ballIndex = ballIndex;
		mainGame = rg;
		createBody(b, r, mass);
	}
	
	/**
	 * Shorthand for fireWithDelay with the default 1.5 second cooldown.
	 */
	public void fire() {
		fireWithDelay(1.5f);
	}
	
	public void fireWithDelay(float v) {
		bubble.expandContent();
		cooldown = v;
	}
	
	public void reload() {
		bubble.resetContent();
		cooldown = 1.5f;
	}
	
	public void resetCooldown() {
		// Tiny positive value so that the next update crosses zero and pops the content.
		cooldown = 0.0000001f;
	}
	
	public void pop() {
		bubble.startContent();
	}
	
	public void deflate() {
		bubble.stopContent();
	}
	
	public void clearSpike() {
		spiked = false;
	}

	public boolean isSpiked() {
		return spiked;
	}
	
	public void draw(m.g_2 b) {
		bubble.p(b, 1);
		if (spiked) {
			spike.p(b, 1);
		}
	}
	
	public void drawWithAlpha(m.g_2 b, float alpha) {
		bubble.p(b, alpha);
		if (spiked) {
			spike.p(b, alpha);
		}
	}

	public void update(float dt) {
		float degrees = (float) Math.toDegrees(body.d());
		bubble.i0(degrees);
		// Body coordinates are multiplied by 100 to give pixel positions for the sprites.
		bubble.h0(body.j().b * 100.0f, body.j().c * 100.0f, 1);
		spike.i0(degrees);
		spike.h0(body.j().b * 100.0f, body.j().c * 100.0f, 1);
		spike.h(dt);
		// Keeps the anchor just below the ball: 0.52 of the diameter, converted back to body units
		// by dividing by 100.
		anchorBody.z(body.j().b, body.j().c - diameter * 0.52f / 100.0f, 0);
		
		bubble.h(dt);
		// popContent fires once, on the frame the cooldown crosses zero.
		if (cooldown > 0) {
			cooldown -= dt;
			if (cooldown <= 0) {
				bubble.popContent();
			}
		}
	}

	public void setSpiked() {
		spiked = true;
	}
	
	protected void createBody(Body b, float r, float x) {
		body = b;
		radius = r;
		diameter = r * 2;
		t.m_2 ppos = new t.m_2(b.j().b * 100.0f, b.j().c * 100.0f);
		bubble = new Bubble(mainGame, ppos, diameter, mainGame.getTexture("ballActive"), ballIndex, 0, null);
		spike = new c0.b(RunnerGame.assetManager.getTexture("spike"));
		float se = diameter * 1.22f;
		spike.l0(se, se);
		spike.e0(1);
		spike.h0(b.j().b * 100.0f, b.j().c * 100.0f, 1);
		// Endless slight scale pulse on the spike, 0.8 seconds each way.
		b0.g_2 squash = b0.a_2.q();
        squash.h(
                b0.a_2.m(-0.02f, -0.02f, 0.8f)
        );
        squash.h(
                b0.a_2.m(0.02f, 0.02f, 0.8f)
        );
		spike.i(
				b0.a_2.d(squash)
				);
	}
	
	public void changeSkin(int skin) {
		ballIndex = skin;
		t.m_2 ppos = new t.m_2(body.j().b * 100.0f, body.j().c * 100.0f);
		// The texture reload is queued and flushed, then the bubble is rebuilt so it picks up the
		// new texture.
		RunnerGame.assetManager.queueMode = true;
		RunnerGame.assetManager.reloadTexture("balls/ball_" + skin + ".png", "ballActive");
		RunnerGame.assetManager.flush();
		RunnerGame.assetManager.queueMode = false;
		bubble = new Bubble(mainGame, ppos, diameter, mainGame.getTexture("ballActive"), ballIndex, 0, null);
	}
	
}

/*
 * Player ball made of a physics body, a foot sensor body kept just below it, and a Bubble plus an
 * optional spike image that follow the body in pixel units (body units times 100). update must run
 * every frame. It syncs the visuals, repositions the foot and counts down a cooldown, and when the
 * cooldown runs out it calls popContent on the bubble. fire and reload start that cooldown.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.raldavik.mkenin.runner.RunnerGame;

public class PlayerBall {

	public Body body, footBody;
	float cooldown = 0, radius, diameter;
	Bubble bubble;
	int ballIndex;
	RunnerGame mainGame;
	
	boolean spiked = false;
	Image spike;
	
	/**
	 * mainGame and ballIndex are assigned before createBody because creating the Bubble reads
	 * both.
	 */
	public PlayerBall(Body b, Body foot, RunnerGame rg, float r, float mass, int ballIndex) {
		footBody = foot;
		this.ballIndex = ballIndex;
		mainGame = rg;
		createBody(b, r, mass);
	}
	
	public void fire() {
		fireWithDelay(1.5f);
	}
	
	/**
	 * expandContent runs at once, and popContent follows v seconds later through update.
	 */
	public void fireWithDelay(float v) {
		bubble.expandContent();
		cooldown = v;
	}
	
	public void reload() {
		bubble.resetContent();
		cooldown = 1.5f;
	}
	
	/**
	 * A tiny positive value makes the next update cross zero and trigger popContent; zero would
	 * skip it.
	 */
	public void resetCooldown() {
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
	
	public void draw(SpriteBatch b) {
		bubble.draw(b, 1);
		if (spiked) {
			spike.draw(b, 1);
		}
	}
	
	public void drawWithAlpha(SpriteBatch b, float alpha) {
		bubble.draw(b, alpha);
		if (spiked) {
			spike.draw(b, alpha);
		}
	}

	public void update(float dt) {
		float degrees = (float) Math.toDegrees(body.getAngle());
		bubble.setRotation(degrees);
		bubble.setPosition(body.getPosition().x * 100.0f, body.getPosition().y * 100.0f, Align.center);
		spike.setRotation(degrees);
		spike.setPosition(body.getPosition().x * 100.0f, body.getPosition().y * 100.0f, Align.center);
		spike.act(dt);
		// Keeps the foot sensor just below the ball: 0.52 of the diameter, converted back to body units
		// by dividing by 100.
		footBody.setTransform(body.getPosition().x, body.getPosition().y - diameter * 0.52f / 100.0f, 0);
		
		bubble.act(dt);
		// Fires only on the frame the countdown crosses zero, not again until a new cooldown is
		// set.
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
		Vector2 ppos = new Vector2(b.getPosition().x * 100.0f, b.getPosition().y * 100.0f);
		bubble = new Bubble(mainGame, ppos, diameter, mainGame.getTexture("ballActive"), ballIndex, 0, null);
		spike = new Image(RunnerGame.assetManager.getTexture("spike"));
		// The spike is 1.22 times the diameter; for example, radius 50 gives diameter 100 and a
		// 122-pixel spike.
		float se = diameter * 1.22f;
		spike.setSize(se, se);
		spike.setOrigin(Align.center);
		spike.setPosition(b.getPosition().x * 100.0f, b.getPosition().y * 100.0f, Align.center);
		// Shrinks the scale by 0.02 over 0.8 s, grows it back over 0.8 s, and repeats forever.
		SequenceAction squash = Actions.sequence();
        squash.addAction(
                Actions.scaleBy(-0.02f, -0.02f, 0.8f)
        );
        squash.addAction(
                Actions.scaleBy(0.02f, 0.02f, 0.8f)
        );
		spike.addAction(
				Actions.forever(squash)
				);
	}
	
	/**
	 * Reloads the skin texture under "ballActive" in queue mode and flushes, then builds a fresh
	 * Bubble; the spike and cooldown carry over, and the old bubble is no longer updated or drawn.
	 */
	public void changeSkin(int skin) {
		ballIndex = skin;
		Vector2 ppos = new Vector2(body.getPosition().x * 100.0f, body.getPosition().y * 100.0f);
		RunnerGame.assetManager.queueMode = true;
		RunnerGame.assetManager.reloadTexture("balls/ball_" + skin + ".png", "ballActive");
		RunnerGame.assetManager.flush();
		RunnerGame.assetManager.queueMode = false;
		bubble = new Bubble(mainGame, ppos, diameter, mainGame.getTexture("ballActive"), ballIndex, 0, null);
	}
	
}

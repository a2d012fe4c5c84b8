/*
 * Animated extra-life pickup with an optional on-screen button. createButton builds the button
 * next to the body's position, and drawButton renders it. Frames are the first row of 128x128
 * cells in "extralive".
 */
package game.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class ExtraLifePickup extends PhysicsSprite {
	Image button;
	public ExtraLifePickup(Body body, float w, float h) {
		super(body, w, h);
		
		TextureRegion[][] regions = TextureRegion.split(RunnerGame.assetManager.getTexture("extralive"), 128, 128);
		setFrames(regions[0], 0.1f);
		
		solid = true;
	}
	
	public void createButton(RunnerGame game) {
		button = new Image(new TextureRegion(game.getTexture("pausePlay"), 286, 602, 100, 84));
		// Button height equals halfHeight and width is 1.2 times that. The body position is
		// multiplied by 100 to get drawing coordinates.
		float size = halfHeight * 1.0f;
		button.setSize(1.2f * size, size);
		// 10: top-left alignment
		button.setPosition(body.getPosition().x * 100, body.getPosition().y * 100, Align.topLeft);
	}
	
	public Body getBody() {
		return body;
	}
	
	public boolean hasButton() {
		return button != null;
	}
	
	/**
	 * Requires createButton to have run first; hasButton tells callers whether it has.
	 */
	public void drawButton(SpriteBatch batch) {
		button.draw(batch, 1);
	}
}

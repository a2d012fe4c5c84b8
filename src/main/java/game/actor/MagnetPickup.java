/*
 * Magnet pickup with one frame from the whole "magnet" texture, a text label "x" plus the offset,
 * and an optional button. update makes the icon pulse by bouncing its X and Y scales between 0.85
 * and 1. draw renders icon, button and label in that order.
 */
package game.actor;

import app.gameover.TextLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class MagnetPickup extends PhysicsSprite {
	Image button;
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	/**
	 * X and Y shrink at different rates, 0.2 and 0.15 per second, so the icon wobbles rather than
	 * scaling evenly. X goes from 1 to 0.85 in 0.75 s, Y in 1 s.
	 */
	float velocityX = -0.2f;
	float velocityY = -0.15f;
	TextLabel label;
	public MagnetPickup(Body body, float w, float h, int offset) {
		super(body, w, h);
		TextureRegion[] regions = new TextureRegion[1];
		TextureRegion magnet = new TextureRegion(RunnerGame.assetManager.getTexture("magnet"));
		regions[0] = magnet;
		
		setFrames(regions, 0.1f);
		
		// The label text is "x" followed by the offset, placed 30 units right of and 20 above the
		// body's drawing position.
		label = new TextLabel(RunnerGame.arialBlackFont, "x" + offset);
		label.setScale(0.80f);
		label.setPositionAligned(body.getPosition().x * 100 + 30, body.getPosition().y * 100 + 20, Align.center);
		
		solid = true;
	}
	
	@Override
	public void draw(SpriteBatch batch, float left, float right, float top, float bottom) {
		if (!visible) {
			return;
		}
		float x = body.getPosition().x * 100;
		float y = body.getPosition().y * 100 + offsetY;
		if (x - radius > right || y - radius > bottom || x + radius < left || y + radius < top) {
    		return;
    	}
		
		// The body's angle is in radians; SpriteBatch.draw takes degrees, and the pulse scales
		// apply around the centre.
		float angle = (float) Math.toDegrees(body.getAngle());
		batch.draw(animation.getFrame(), x - halfWidth, y - halfHeight, halfWidth, halfHeight, width, height, scaleX, scaleY, angle);
		drawButton(batch);
		label.renderWithAlpha(batch, 1);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		// Each axis is clamped at 0.85 or 1 and its rate reversed, so a large delta cannot push
		// the scale outside that range.
		scaleX += velocityX * delta;
		if (velocityX < 0 && scaleX < 0.85f) {
			scaleX = 0.85f;
			velocityX = -velocityX;
		}
		if (velocityX > 0 && scaleX > 1) {
			scaleX = 1;
			velocityX = -velocityX;
		}
		scaleY += velocityY * delta;
		if (velocityY < 0 && scaleY < 0.85f) {
			scaleY = 0.85f;
			velocityY = -velocityY;
		}
		if (velocityY > 0 && scaleY > 1) {
			scaleY = 1;
			velocityY = -velocityY;
		}
	}
	
	public void createButton(RunnerGame game) {
		button = new Image(new TextureRegion(game.getTexture("pausePlay"), 286, 602, 100, 84));
		// The button is slightly smaller than on the extra-life pickup: height is 0.9 times
		// halfHeight.
		float size = halfHeight * 0.9f;
		button.setSize(1.2f * size, size);
		// 18: top-right alignment
		button.setPosition(body.getPosition().x * 100 - 5, body.getPosition().y * 100 - 10, Align.topRight);
	}
	
	public boolean hasButton() {
		return button != null;
	}
	
	public void drawButton(SpriteBatch batch) {
		if (button != null) {
			button.draw(batch, 1);
		}
	}
}

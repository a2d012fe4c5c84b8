/*
 * Pulsing ball pickup whose image is chosen from the masks the player has not yet earned.
 * createButton must return true before draw, because it sets both the frame (through chooseBall)
 * and the button that draw uses. update bounces the X and Y scales between 0.85 and 1, as the
 * magnet pickup does.
 */
package game.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import java.util.Random;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RandomBall extends PhysicsSprite {
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	float velocityX = -0.2f;
	float velocityY = -0.15f;
	int ballType = 0;
	Image button;
	
	/**
	 * No frames are set here; chooseBall provides them.
	 */
	public RandomBall(Body body, float w, float h, int offset) {
		super(body, w, h);
	}
	
	@Override
	public void draw(SpriteBatch batch, float left, float right, float top, float bottom) {
		if (!visible){
			return;
		}
		float x = body.getPosition().x * 100;
		float y = body.getPosition().y * 100 + offsetY;
		if (x - radius > right || y - radius > bottom || x + radius < left || y + radius < top) {
    		return;
    	}
		
		float angle = (float) Math.toDegrees(body.getAngle());
		batch.draw(animation.getFrame(), x - halfWidth, y - halfHeight, halfWidth, halfHeight, width, height, scaleX, scaleY, angle);
		button.draw(batch, 1);
		// The ball becomes solid only once it has been drawn.
		solid = true;
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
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
	
	/**
	 * Returns false without making a button when no mask can be offered. In that case the ball has
	 * no frame.
	 */
	public boolean createButton(RunnerGame game) {
		if (!chooseBall(game)) {
			return false;
		}
		button = new Image(new TextureRegion(RunnerGame.assetManager.getTexture("pausePlay"), 286, 602, 100, 84));
		float size = halfHeight * 0.80f;
		
		button.setSize(1.2f * size, size);
		// 18: top-right alignment
		button.setPosition(body.getPosition().x * 100 - 5, body.getPosition().y * 100 - 10, Align.topRight);
		return true;
	}
	
	boolean chooseBall(RunnerGame game) {
		Array<Integer> masks = new Array<>();
		// Candidates are mask indices from 5 up whose star requirement is above the player's total
		// and above 1.
		for (int i = 5; i < game.starsPerMask.length; i++) {
			int f = game.starsPerMask[i];
			if (f > game.totalStars && f > 1) {
				masks.add(i);
			}
		}
		ballType = 0;
		// With no candidate, ballType stays 0 and chooseBall returns false.
		if (masks.size == 0){
			return false;
		}
		if (masks.size == 1) {
			ballType = (int) masks.get(0);
		} else {
			ballType = (int) masks.get(new Random().nextInt(masks.size));
		}
		
		int idx = ballType;
		String atlas = "ballspresent";
		// Indices above 13 come from the "ballspresentStar" atlas, counted from 0 again.
		if (idx > 13) {
			idx -= 14;
			atlas = "ballspresentStar";
		}
		// Both atlases are grids 8 cells wide of 128x128. For ballType 10: row 1, column 2, region
		// at (256, 128). For ballType 17: idx 3 in the star atlas, region at (384, 0).
		int row = idx / 8;
		Texture region = RunnerGame.assetManager.getTexture(atlas);
		setFrames(new TextureRegion[] { 
			new TextureRegion(region, (idx - row * 8) * 128, row * 128, 128, 128)
		}, 0.1f);
		return true;
	}
	
	/**
	 * Returns 0 when no ball was chosen.
	 */
	public int getBallType() {
		return ballType;
	}
}

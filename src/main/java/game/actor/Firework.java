/*
 * One-shot firework burst. It waits out a delay, then plays its sound and its animation once,
 * tinted with a color picked at random from a fixed palette. update drives the delay and the
 * animation. draw renders only the first run and then sets active, which isPaused reports.
 */
package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.Random;

public class Firework extends PhysicsSprite{
	TextureRegion[] frames;
	float x, y;
	boolean active = false;
	float alpha = 0.0f;
	Color color;
	/**
	 * Seconds left before the burst starts. While it is positive, draw shows nothing.
	 */
	float delay = 1.0f;
	Random random;
	
	/**
	 * Palette of five tints. pickColor picks one uniformly using the shared Random passed in.
	 */
	Color[] colors = {
			new Color(0.9f, 0.9f, 0.3f, 1.0f),
			new Color(0.9f, 0.1f, 0.1f, 1.0f),
			new Color(0.1f, 0.1f, 0.9f, 1.0f),
			new Color(0.1f, 0.9f, 0.9f, 1.0f),
			new Color(0.9f, 0.1f, 0.9f, 1.0f),
	};
	public Firework(float _x, float _y, float w, float h, float delay, Random random, int index) {
		super(null, w, h);
		this.random = random;
		x = _x;
		y = _y;
		Texture atlas;
		int max;
		int width;
		// Index 0 uses "firework_1" with 10 frames of 203x205. Any other index uses "firework_2"
		// with 9 frames of 205x205.
		if (index == 0) {
			atlas = RunnerGame.assetManager.getTexture("firework_1");
			max = 9;
			width = 203;
		} else {
			atlas = RunnerGame.assetManager.getTexture("firework_2");
			max = 8;
			width = 205;
		}
		TextureRegion[][] regions = TextureRegion.split(atlas, width, 205);

		int k = 0;
		frames = new TextureRegion[max + 1];
		// Reads cells row by row and stops after max + 1 frames. For max 9: rows 0 and 1 give 8
		// frames, row 2 gives cells 0 and 1, then k = 10 breaks. For max 8, the break comes after
		// row 2's first cell. Both end in the last row, so the outer loop exits there too.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				frames[k] = regions[i][j];
				k++;
				if (k > max) {
					break;
				}
			}
		}
		
		color = pickColor();
		this.delay = delay;
	}
	
	@Override
    public boolean isPaused() {
    	// Reports paused once the animation's first run ends, which is the same moment the drawing
    	// stops.
    	return active;
    }
	
	@Override
	public void draw(SpriteBatch batch, float left, float right, float top, float bottom) {
		// Nothing is drawn until the delay has expired.
		if (delay > 0) {
    		return;
    	}
		
		// Drawn only while the first run is still going; off-screen bursts return before drawing.
		if (animation.getCycles() == 0) {
			if (x - radius > right || y - radius > bottom || x + radius < left || y + radius < top) {
	    		return;
	    	}
			
			// The tint is set only for this draw and reset to white, so later draws in the batch
			// are not colored.
			batch.setColor(color);
			batch.draw(animation.getFrame(), x - halfWidth, y - halfHeight, halfWidth, halfHeight, width, height, 1.0f, 1.0f, alpha);
			batch.setColor(Color.WHITE);
		}
		
		// Turns true once one full run has ended.
		active = animation.getCycles() > 0;
	}
	
	@Override
	public void update(float delta) {
		if (delay > 0) {
			delay -= delta;
			// When the delay expires, the burst sound plays and the animation starts in the
			// same tick, so the first frame lines up with the sound.
			if (delay <= 0){
				// The burst sound plays only if setSound was called, at volume 0.1.
				if (sound != null) {
					sound.play(0.1f);
				}
				// Starts the animation at 12 frames per second. The same tick's delta then
				// advances it.
				play(frames, 1.0f / 12.0f, false, true);
				super.update(delta);
			}
		} else {
			super.update(delta);
		}
	}
	
	/**
	 * Returns a shared Color from the palette, not a copy.
	 */
	Color pickColor() {
		return colors[random.nextInt(colors.length)];
	}
	
	Sound sound;
	public void setSound(Sound _sound) {
		sound = _sound;
	}
}

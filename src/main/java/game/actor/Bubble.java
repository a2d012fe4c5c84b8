/*
 * Scene2d group that draws a ball with content inside it and keeps that content animated. The
 * content is a FaceActor for normal levels and a Spinner otherwise, and it may have a top sprite
 * and a style overlay. Wave, wobble and jitter effects come from the runner. act re-applies them
 * whenever the content runs out of actions, and which ones it re-applies depends on the pending
 * and popped flags. The content wrappers each forward to a single FaceSprite hook.
 */
package game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.raldavik.mkenin.runner.RunnerGame;

public class Bubble extends Group {
	
	float size, fadeTimer = 0;
	boolean popped = false, pendingPop = false;
	Image topSprite, icon, styleSprite;
	FaceSprite content = null;
	RunnerGame runner;
	
	public Bubble(RunnerGame r, Vector2 pos, float size, Texture tex, int texType, int style, ClickListener clicker) {
		runner = r;
		setSize(size, size);
		setOrigin(Align.center);
		setPosition(pos.x, pos.y, Align.center);
		this.size = size;
		
		// The ball uses the leftmost square of the texture, with tex.getHeight() as its side.
		com.badlogic.gdx.scenes.scene2d.Actor ball = new Image(new TextureRegion(tex, 0, 0, tex.getHeight(), tex.getHeight()));
		ball.setSize(size, size);
		ball.setOrigin(Align.center);
		addActor(ball);
		if (clicker != null) {
			ball.addListener(clicker);
		}
		if (RunnerGame.isNormalLevel(texType)) {
			// Content sits below the centre by getLevelOffset times size and spans half the size
			// across and 0.37 of it vertically.
			FaceSprite f = new FaceActor(ball.getX(Align.center), ball.getY(Align.center) - RunnerGame.getLevelOffset(texType) * size, size * 0.5f, size * 0.37f, texType);
			content = f;
			if (texType == 19) {
				f.setTint(Color.RED);
			} else if (texType == 23) {
				f.setTint(new Color(0.9f, 0.1f, 0.1f, 1));
			}
			addActor(content);
			runner.addWave(content, size * 0.012f, true, 0.5f);
			content.setTouchable(Touchable.disabled);
			// A texture wider than it is tall provides a second square, which is drawn over the
			// content as the top sprite.
			if (tex.getWidth() > tex.getHeight()) {
				TextureRegion tr = new TextureRegion(tex, tex.getHeight(), 0, tex.getHeight(), tex.getHeight());
				topSprite = new Image(tr);
				topSprite.setSize(size, size);
				topSprite.setOrigin(Align.center);
				addActor(topSprite);
			}
		} else {
			Spinner s = new Spinner(ball.getX(Align.center), ball.getY(Align.center) - RunnerGame.getLevelOffset(texType) * size, size, size, tex);
			addActor(s);
			content = s;
			runner.addWave(content, size * 0.012f, true, 0.5f);
			content.setTouchable(Touchable.disabled);
		}
		// A positive style uses the "style_" texture for that number. Otherwise "styleActive" is
		// shown when the runner has an active style or a pending reward, and the pending reward
		// takes precedence.
		if (style > 0) {
			styleSprite = new Image(runner.getTexture("style_" + style));
			styleSprite.setSize(size, size);
			styleSprite.setOrigin(Align.center);
			styleSprite.setPosition(0, -size * RunnerGame.getLevelOffset(texType));
			addActor(styleSprite);
		} else {
			int mystyle = runner.styleActive;
			if (runner.pendingReward > 0) mystyle = runner.pendingReward;
			if (mystyle > 0) {
				styleSprite = new Image(runner.getTexture("styleActive"));
				styleSprite.setSize(size, size);
				styleSprite.setOrigin(Align.center);
				styleSprite.setPosition(0, -size * RunnerGame.getLevelOffset(texType));
				addActor(styleSprite);
			}
		}
	}
	
	/**
	 * Starts the jitter now, and act renews it for as long as pendingPop stays set.
	 */
	public void markPending() {
		pendingPop = true;
		runner.addJitter(this, 0.5f);
	}
	
	public void popContent() {
		if (content != null) content.onStart();
	}
	
	/**
	 * Tilts the bubble by -4 degrees once and starts a wobble; sign may be null, in which case no
	 * icon wobbles.
	 */
	public void pop(Image sign) {
		popped = true;
		rotateBy(-4f);
		runner.addWobble(this, 1f, true);
		icon = sign;
		if (icon != null) {
			runner.addWobble(icon, 1f, false);
		}
	}
	
	public void expandContent() {
		if (content != null) content.onEnd();
	}
	/**
	 * Clears the content's active flag through deactivate.
	 */
	public void startContent() {
		if (content != null) content.deactivate();
	}
	/**
	 * Sets the content's active flag through activate.
	 */
	public void stopContent() {
		if (content != null) content.activate();
	}
	public void resetContent() {
		if (content != null) content.onTick();
	}

	@Override
	public void act(float dt) {
		super.act(dt);
		// Assumes content is non-null here. When content's action count reaches zero, the effects are
		// restarted after 0.05 s.
		if (fadeTimer <= 0 && content.getActions().size == 0) {
			fadeTimer = 0.05f;
		}
		// With the 0.05 s countdown and 16 ms frames, 0.002 s is left after three frames and the
		// effects are re-added on the fourth.
		if (fadeTimer > 0) {
			fadeTimer -= dt;
			if (fadeTimer <= 0) {
				if (popped) {
					runner.addWobble(this, 1f, true);
					if (icon != null) {
						runner.addWobble(icon, 1f, false);
					}
				}
				if (pendingPop) {
					runner.addJitter(this, 0.5f);
				}
				if (content != null) {
					runner.addWave(content, size * 0.012f, true, 0.5f);
				}
			}
		}
	}

	@Override
	public void draw(Batch b, float f) {
		super.draw(b, f);
	}
	
}

/*
 * Gift physics sprite that shows a randomly picked 104x128 present image with an endless slow
 * breathing scale. update only advances the image's actions. open turns off the body's physics and
 * shrinks the image away. variant is stored for callers and does not affect drawing.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.raldavik.mkenin.runner.RunnerGame;

import java.util.Random;

public class GiftBox extends PhysicsSprite {
	
	int variant;
	boolean opened = false;
	Image sprite;
	
	public GiftBox(Body b, float w, float h, int var) {
		super(b, w, h);
		variant = var;
		// Picks one of three side-by-side columns; for example, ix 2 gives a region starting at x
		// 208.
		int ix = new Random().nextInt(3);
		TextureRegion tr = new TextureRegion(RunnerGame.assetManager.getTexture("present"), ix * 104, 0, 104, 128);
		sprite = new Image(tr);
		sprite.setSize(width, height);
		// Body coordinates are multiplied by 100 to get pixels, and offsetY is added vertically.
		float px = b.getPosition().x * 100.0f, py = b.getPosition().y * 100.0f + offsetY;
		sprite.setOrigin(Align.bottom);
		// Bottom-aligned at half a height below the scaled centre, so scaling grows the image
		// upward from its base.
		sprite.setPosition(px, py - halfHeight, Align.bottom);
		SequenceAction d = Actions.sequence();
		// Each half of the cycle lasts 7 s, which makes a 14 s loop.
		d.addAction(Actions.scaleTo(1.1f, 1.05f, 7));
		d.addAction(Actions.scaleTo(1, 1, 7));
		sprite.addAction(Actions.forever(d));
	}
	
	@Override
	public void draw(SpriteBatch batch, float left, float right, float bot, float top) {
		// When visible is false the image is skipped, but update still advances its actions.
		if (!visible) return;
		sprite.draw(batch, 1);
	}

	@Override
	public void update(float dt) {
		sprite.act(dt);
	}
	
	public int getVariant() {
		return variant;
	}
	
	public boolean isOpened() {
		return opened;
	}
	
	public void open() {
		opened = true;
		// Deactivates the body, then replaces the sprite's current actions with a
		// shrink to zero over 4 seconds.
		body.setActive(false);
		sprite.clearActions();
		sprite.addAction(Actions.scaleTo(0, 0, 4));
	}
	
}

/*
 * Bubble content that shows the second square of a texture centred on the build position.
 * Construction builds the image at once and then calls an empty onBuilt hook.
 */
package game.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class Spinner extends FaceSprite {
	
	Texture frames;
	Image sprite;
	
	public Spinner(float x, float y, float w, float h, Texture f) {
		super(x, y, w, h);
		frames = f;
		buildSprite();
	}
	
	/**
	 * Uses the square region right of the first one in the texture; its side is frames.getHeight().
	 */
	void buildSprite() {
		TextureRegion f = new TextureRegion(frames, frames.getHeight(), 0, frames.getHeight(), frames.getHeight());
		sprite = new Image(f);
		sprite.setSize(w0, h0);
		sprite.setPosition(x0, y0, Align.center);
		addActor(sprite);
		setSize(w0, h0);
		// FaceSprite's setPosition only stores x0 and y0, so this leaves the group's actual
		// placement unchanged.
		setPosition(x0, y0);
		// The origin is set to the build point itself rather than to the group's centre.
		setOrigin(x0, y0);
		onBuilt();
	}
	
	void onBuilt() {
	}
	
	@Override
	public void act(float dt) {
		super.act(dt);
	}
	
}

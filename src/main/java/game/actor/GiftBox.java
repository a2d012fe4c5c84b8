package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

import java.util.Random;

public class GiftBox extends PhysicsSprite {
	
	int variant;
	boolean opened = false;
	c0.b sprite;
	
	public GiftBox(Body b, float w, float h, int var) {
		super(b, w, h);
		variant = var;
		// Picks one of three 104x128 present images at random.
		int ix = new Random().nextInt(3);
		m.i_2 tr = new m.i_2(RunnerGame.assetManager.getTexture("present"), ix * 104, 0, 104, 128);
		sprite = new c0.b(tr);
		sprite.l0(width, height);
		// The sprite is placed at the body's pixel position, adjusted by offsetY and halfHeight.
		float px = b.j().b * 100.0f, py = b.j().c * 100.0f + offsetY;
		sprite.e0(4);
		sprite.h0(px, py - halfHeight, 4);
		b0.g_2 d = b0.a_2.q();
		d.h(b0.a_2.o(1.1f, 1.05f, 7));
		d.h(b0.a_2.o(1, 1, 7));
		sprite.i(b0.a_2.d(d));
	}
	
	@Override
	public void draw(m.g_2 batch, float left, float right, float bot, float top) {
		if (!visible) return;
		sprite.p(batch, 1);
	}

	@Override
	public void update(float dt) {
		sprite.h(dt);
	}
	
	public int getVariant() {
		return variant;
	}
	
	public boolean isOpened() {
		return opened;
	}
	
	public void open() {
		opened = true;
		// Passes false to the body's r call, then replaces the sprite's current actions with a
		// shrink to zero over 4 seconds.
		body.r(false);
		sprite.l();
		sprite.i(b0.a_2.o(0, 0, 4));
	}
	
}

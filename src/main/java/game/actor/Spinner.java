package game.actor;

public class Spinner extends FaceSprite {
	
	l.m_2 frames;
	c0.b sprite;
	
	public Spinner(float x, float y, float w, float h, l.m_2 f) {
		super(x, y, w, h);
		frames = f;
		buildSprite();
	}
	
	/**
	 * Uses the square region right of the first one in the texture; its side is frames.J().
	 */
	void buildSprite() {
		m.i_2 f = new m.i_2(frames, frames.J(), 0, frames.J(), frames.J());
		sprite = new c0.b(f);
		sprite.l0(w0, h0);
		sprite.h0(x0, y0, 1);
		s0(sprite);
		l0(w0, h0);
		g0(x0, y0);
		d0(x0, y0);
		onBuilt();
	}
	
	/**
	 * Hook for subclasses, called once after the sprite is built.
	 */
	void onBuilt() {
	}
	
	@Override
	public void h(float dt) {
		super.h(dt);
	}
	
}

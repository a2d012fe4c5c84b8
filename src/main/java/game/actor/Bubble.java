package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;

public class Bubble extends a0.e_2 {
	
	float size, fadeTimer = 0;
	boolean popped = false, pendingPop = false;
	c0.b topSprite, icon, styleSprite;
	FaceSprite content = null;
	RunnerGame runner;
	
	public Bubble(RunnerGame r, t.m_2 pos, float size, l.m_2 tex, int texType, int style, d0.b clicker) {
		runner = r;
		l0(size, size);
		e0(1);
		h0(pos.b, pos.c, 1);
		this.size = size;
		
		// The first square of the texture is the ball; a wider texture holds a second square, used
		// as topSprite.
		a0.b ball = new c0.b(new m.i_2(tex, 0, 0, tex.J(), tex.J()));
		ball.l0(size, size);
		ball.e0(1);
		s0(ball);
		if (clicker != null) {
			ball.j(clicker);
		}
		if (RunnerGame.isNormalLevel(texType)) {
			// Face is lifted by the level offset times size, so it stays proportional to the
			// bubble.
			FaceSprite f = new FaceActor(ball.J(1), ball.L(1) - RunnerGame.getLevelOffset(texType) * size, size * 0.5f, size * 0.37f, texType);
			content = f;
			if (texType == 19) {
				f.setTint(l.b.E);
			} else if (texType == 23) {
				f.setTint(new l.b(0.9f, 0.1f, 0.1f, 1));
			}
			s0(content);
			runner.addWave(content, size * 0.012f, true, 0.5f);
			content.n0(a0.i_2.disabled);
			if (tex.M() > tex.J()) {
				m.i_2 tr = new m.i_2(tex, tex.J(), 0, tex.J(), tex.J());
				topSprite = new c0.b(tr);
				topSprite.l0(size, size);
				topSprite.e0(1);
				s0(topSprite);
			}
		} else {
			Spinner s = new Spinner(ball.J(1), ball.L(1) - RunnerGame.getLevelOffset(texType) * size, size, size, tex);
			s0(s);
			content = s;
			runner.addWave(content, size * 0.012f, true, 0.5f);
			content.n0(a0.i_2.disabled);
		}
		if (style > 0) {
			styleSprite = new c0.b(runner.getTexture("style_" + style));
			styleSprite.l0(size, size);
			styleSprite.e0(1);
			styleSprite.g0(0, -size * RunnerGame.getLevelOffset(texType));
			s0(styleSprite);
		} else {
			// A pending reward style takes priority over the active style.
			int mystyle = runner.styleActive;
			if (runner.pendingReward > 0) mystyle = runner.pendingReward;
			if (mystyle > 0) {
				styleSprite = new c0.b(runner.getTexture("styleActive"));
				styleSprite.l0(size, size);
				styleSprite.e0(1);
				styleSprite.g0(0, -size * RunnerGame.getLevelOffset(texType));
				s0(styleSprite);
			}
		}
	}
	
	public void markPending() {
		pendingPop = true;
		runner.addJitter(this, 0.5f);
	}
	
	public void popContent() {
		if (content != null) content.onStart();
	}
	
	public void pop(c0.b sign) {
		popped = true;
		U(-4f);
		runner.addWobble(this, 1f, true);
		icon = sign;
		if (icon != null) {
			runner.addWobble(icon, 1f, false);
		}
	}
	
	public void expandContent() {
		if (content != null) content.onEnd();
	}
	public void startContent() {
		if (content != null) content.deactivate();
	}
	public void stopContent() {
		if (content != null) content.activate();
	}
	public void resetContent() {
		if (content != null) content.onTick();
	}

	@Override
	public void h(float dt) {
		super.h(dt);
		// Assumes content is non-null here. When content's t().c reaches zero, the effects are
		// restarted after 0.05 s.
		if (fadeTimer <= 0 && content.t().c == 0) {
			fadeTimer = 0.05f;
		}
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
	public void p(m.a_2 b, float f) {
		super.p(b, f);
	}
	
}

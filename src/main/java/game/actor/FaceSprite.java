/*
 * Base for content placed inside a bubble. It keeps a build rectangle (x0, y0, w0, h0), an active
 * flag that only activate and deactivate change, and an expression. onStart, onEnd, onTick and
 * setTint are empty hooks for subclasses to fill.
 */
package game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Base for face overlays; setPosition only records the position, which subclasses use when building.
 */
public class FaceSprite extends Group {
	
	public enum Expression {
		IDLE, SMILE, UPS
	}
	
	boolean active = false;
	Expression expression = Expression.IDLE;
	float x0, y0, w0, h0, timer = 0;
	
	public FaceSprite(float nx, float ny, float w, float h) {
		x0 = nx;
		y0 = ny;
		w0 = w;
		h0 = h;
	}
	
	public void deactivate() {
		active = false;
	}
	
	public void activate() {
		active = true;
	}
	
	@Override
	public void setPosition(float nx, float ny) {
		x0 = nx;
		y0 = ny;
	}
	
	public void onStart() {}
	public void onEnd() {}
	public void onTick() {}
	
	public void setTint(Color c) {
		
	}

}

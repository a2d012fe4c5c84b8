/*
 * Edge-triggered hysteresis on a body's rotation, measured in degrees with the sign flipped.
 * setRange fixes low and high bounds relative to the current angle. checkRange reports true once
 * when the angle falls to the low bound while armed, which disarms it, and once when it reaches
 * the high bound while disarmed, which rearms it.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;

public class AngleTrigger {
	
	public int target, leverId, unclickTrigger = -1;
	public boolean armed, reverse, destroy = false;
	float lowAngle, highAngle, lastAngle = 0;
	Body body;
	
	public AngleTrigger(Body b, int target, boolean reverse, boolean firstArm) {
		body = b;
		this.target = target;
		this.reverse = reverse;
		armed = firstArm;
	}
	
	public boolean isBelowLast() {
		float angle = -(float) Math.toDegrees(body.getAngle());
		return angle <= lastAngle;
		
	}
	
	public boolean checkRange() {
		float angle = -(float) Math.toDegrees(body.getAngle());
		// Angles between the bounds change nothing, so repeated calls inside the band return
		// false.
		if (angle <= lowAngle) {
			if (armed) {
				armed = false;
				return true;
			} else {
				return false;
			}
		} else if (angle >= highAngle) {
			if (!armed) {
				armed = true;
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Example: at angle 0, setRange(-30, 30) gives low -30, high 30 and lastAngle -15; with start
	 * 0 and end 40, lastAngle is 20.
	 */
	public void setRange(float start, float end) {
		float myAngle = -(float) Math.toDegrees(body.getAngle());
		lowAngle = myAngle + start;
		highAngle = myAngle + end;
		if (start == 0) {
			lastAngle = myAngle + end / 2;
		} else {
			lastAngle = myAngle + start / 2;
		}
	}
	
}

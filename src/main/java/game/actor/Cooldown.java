/*
 * Repeating countdown that reports true each time its duration elapses, with an optional limit on
 * the number of fires and a switch to pause it.
 */
package game.actor;

public class Cooldown{
	public boolean reverse = false;
	public float speedMul = -1.0f;
	public int target;
	/**
	 * At -1, decrementing never reaches 0, so firing is unlimited. A positive count stops tick
	 * after that many fires.
	 */
	public int count = -1;
	
	private float duration;
	private float remaining;
	public boolean enabled = true;
	
	public Cooldown(int target, float duration, float remaining) {
		this.target = target;
		this.duration = duration;
		this.remaining = remaining;
	}
	
	public void toggleEnabled() {
		enabled = !enabled;
	}
	
	public boolean tick(float delta) {
		if (!enabled || count == 0) {
			return false;
		}
		remaining -= delta;
		// Leftover time is not carried over: duration 2, remaining 0.5 and delta 0.6 fires once,
		// then remaining resets to exactly 2.
		if (remaining <= 0) {
			count--;
			remaining = duration;
			return true;
		}
		return false;
	}
}

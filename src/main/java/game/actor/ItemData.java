package game.actor;

/**
 * Per-item state. The default -1 for unclickTrigger, unclickTrigger2 and speedMul marks the field as unset.
 */
public class ItemData {
	public boolean clicked = false;
	public boolean destroy = false;
	public int unclickTrigger = -1;
	public int unclickTrigger2 = -1;
	public float speedMul = -1.0f;

	public int target;
	public boolean reverse;
	public int limitContact;
	public boolean oneClick;
	
	public ItemData(int _target, boolean _oneClick, boolean _reverse, int _limitContact) {
		target = _target;
		oneClick = _oneClick;
		reverse = _reverse;
		limitContact = _limitContact;
	}
}

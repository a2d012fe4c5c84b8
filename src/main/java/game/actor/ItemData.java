package game.actor;

/**
 * Per-item state. The default -1 for groupId, slot and weight marks the field as unset.
 */
public class ItemData {
	public boolean hidden = false;
	public boolean collected = false;
	public int groupId = -1;
	public int slot = -1;
	public float weight = -1.0f;

	public int id;
	public boolean locked;
	public int level;
	public boolean solid;
	
	public ItemData(int _id, boolean _solid, boolean _locked, int _level) {
		id = _id;
		solid = _solid;
		locked = _locked;
		level = _level;
	}
}

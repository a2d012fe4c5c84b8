/*
 * Wraps one ItemData so it travels as a single reference; getData returns it unchanged.
 */
package game.actor;

public class DataHolder {
	
	private ItemData data;
	public DataHolder(ItemData d) {
		data = d;
	}
	
	public ItemData getData() {
		return data;
	}
}

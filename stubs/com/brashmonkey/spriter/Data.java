// Stand-in for the Spriter animation runtime's Data (outside code no registry serves).
package com.brashmonkey.spriter;

import java.util.ArrayList;

/**
 * The entities of one .scml file in file order, and the scale its reader was given.
 */
public class Data {
    private final ArrayList<Entity> entities = new ArrayList<>();
    private final float scale;

    /**
     * scale is in percent: 100 draws the placeholders at their own size.
     */
    public Data(int scale) {
        this.scale = scale / 100f;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public Entity getEntity(int index) {
        return entities.get(index);
    }

    public int getEntityCount() {
        return entities.size();
    }

    public float getScale() {
        return scale;
    }
}

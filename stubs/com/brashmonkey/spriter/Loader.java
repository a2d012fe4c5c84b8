// Stand-in for the Spriter animation runtime's Loader (outside code no registry serves).
package com.brashmonkey.spriter;

import com.badlogic.gdx.files.FileHandle;
import java.util.HashMap;

/**
 * Holds one placeholder resource per entity of the data, loaded from "<entity name>.png" in the
 * folder of the .scml file. Subclasses make and free the resources.
 */
public abstract class Loader<R> {
    protected final Data data;
    private final HashMap<String, R> resources = new HashMap<>();

    public Loader(Data data) {
        this.data = data;
    }

    /**
     * Loads the placeholder of every entity from the given folder.
     */
    public void setDirectory(FileHandle folder) {
        for (int i = 0; i < data.getEntityCount(); i++) {
            String name = data.getEntity(i).name;
            resources.put(name, loadResource(folder.child(name + ".png")));
        }
    }

    protected abstract R loadResource(FileHandle file);

    protected abstract void disposeResource(R resource);

    public R get(String ref) {
        return resources.get(ref);
    }

    public void dispose() {
        for (R resource : resources.values()) {
            disposeResource(resource);
        }
        resources.clear();
    }
}

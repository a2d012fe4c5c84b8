/*
 * Loads textures, sounds and Spriter animations from internal files and keeps them in maps under
 * keys chosen by the caller. While queueMode is true, the queue and set methods only record
 * LoadTask entries, which flush or processQueueFrame load later; after stopQueueing, requests load
 * at once. Where a loaded asset is stored depends on queueMode at load time: the plain maps while
 * queueing and the deferred maps afterwards, so disposeDeferred frees only what was loaded later.
 * Every load retries once through FallbackFile, and the getters search the plain map before the
 * deferred one.
 */
package game.core;

import app.widgets.SpriteWidget;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import io.FallbackFile;
import com.brashmonkey.spriter.Data;
import com.brashmonkey.spriter.SCMLReader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Queue;

import java.util.HashMap;

public class AssetLoader {
    /**
     * Task type tags read by loadNext; a task with any other value is dropped there without
     * loading.
     */
    byte TYPE_TEXTURE = 0;
    byte TYPE_SOUND = 1;
    byte TYPE_ANIMATION = 2;
    /**
     * Number of tasks enqueued since the last flush, used as the base for getLoadProgress;
     * processQueueFrame does not reset it.
     */
    float queuedTotal = 0;
    public boolean queueMode = true;
    Queue<LoadTask> queue = new Queue<>();
    HashMap<String, Texture> textures = new HashMap<>();
    HashMap<String, Sound> sounds = new HashMap<>();
    HashMap<String, LoadedAsset> sprites = new HashMap<>();
    HashMap<String, Texture> deferredTextures = new HashMap<>();
    HashMap<String, LoadedAsset> deferredSprites = new HashMap<>();
    HashMap<String, Sound> deferredSounds = new HashMap<>();
    /**
     * Holds only keys enqueued through enqueueTexture; isAllLoaded checks them.
     */
    Queue<String> pendingNames = new Queue<>();
    HashMap<String, LoadedAsset> cachedSprites = new HashMap<>();
    
    /**
     * Takes the oldest task. Both callers check isEmpty first, because first() on an empty libGDX
     * Queue throws.
     */
    private void loadNext() {
        LoadTask task = queue.first();
        queue.removeFirst();
        FileHandle handle = Gdx.files.internal(task.file);
        if (task.type == TYPE_TEXTURE) {
            loadTexture(handle, task.key);
        } else if (task.type == TYPE_SOUND) {
            loadSound(handle, task.key);
        } else if (task.type == TYPE_ANIMATION) {
            // Queued sprites are always read at scale 100.
            loadSprite(handle, task.key, 100);
        }
    }

    private void loadSprite(FileHandle handle, String id, int scale) {
        Data asset;
        try {
            asset = new SCMLReader(handle.readBytes(), scale).read();
        } catch (Exception e) {
            // If the direct read throws, the same asset is read again through FallbackFile; a
            // second failure propagates.
            asset = new SCMLReader(new FallbackFile(handle).readBytes(), scale).read();
        }

        SpriteWidget animator = new SpriteWidget(asset);
        animator.setDirectory(handle.parent());
        // queueMode is read at load time, not when the task was queued, so tasks still pending
        // when stopQueueing runs land in the deferred map.
        if (queueMode) {
            sprites.put(id, new LoadedAsset(asset, animator));
        } else {
            deferredSprites.put(id, new LoadedAsset(asset, animator));
        }
    }

    /**
     * Always stores into deferredTextures, whatever queueMode is; only getOrLoadDeferredTexture
     * calls it.
     */
    private Texture loadDeferredTexture(FileHandle handle, String id) {
        Texture region;
        try {
            region = new Texture(handle);
        } catch (Exception e) {
            region = new Texture(new FallbackFile(handle));
        }
        // Linear filtering for both minification and magnification smooths the texture when it is
        // drawn scaled.
        region.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        deferredTextures.put(id, region);
        return region;
    }

    private void loadSound(FileHandle handle, String id) {
        Sound sound;
        try {
            sound = Gdx.audio.newSound(handle);
        } catch (Exception e) {
            sound = Gdx.audio.newSound(new FallbackFile(handle));
        }
        if (queueMode) {
            sounds.put(id, sound);
        } else {
            deferredSounds.put(id, sound);
        }
    }

    private Texture loadTexture(FileHandle handle, String id) {
        Texture region;
        try {
            region = new Texture(handle);
        } catch (Exception e) {
            region = new Texture(new FallbackFile(handle));
        }

        region.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if (queueMode) {
            textures.put(id, region);
        } else {
            deferredTextures.put(id, region);
        }
        return region;
    }

    /**
     * Checks only the plain textures map. It returns true once every texture enqueued through
     * enqueueTexture has been loaded while queueing, and also when no names are pending, as after
     * stopQueueing.
     */
    public boolean isAllLoaded() {
        for (String name : pendingNames) {
            if (textures.get(name) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Loads every remaining task synchronously, then zeroes queuedTotal so getLoadProgress reports
     * 100.
     */
    public void flush() {
        while (!queue.isEmpty()) {
            loadNext();
        }
        queuedTotal = 0;
    }

    public void stopQueueing() {
        pendingNames.clear();
        queueMode = false;
    }

    /**
     * Only the entry in the plain textures map is disposed. The new load follows setTexture: in
     * queue mode it waits for the queue, and outside it an existing deferred texture under the
     * same key is returned unchanged.
     */
    public void reloadTexture(String path, String key) {
        disposeTexture(key);
        setTexture(path, key);
    }

    /**
     * Frees the assets in every map, cachedSprites included, then clears the maps so every getter
     * returns null afterwards.
     */
    public void disposeAll() {
        for (Texture region : textures.values()) {
            region.dispose();
        }
        for (Texture region : deferredTextures.values()) {
            region.dispose();
        }
        for (Sound sound : sounds.values()) {
            sound.dispose();
        }
        for (Sound sound : deferredSounds.values()) {
            sound.dispose();
        }
        for (LoadedAsset asset : sprites.values()) {
            asset.dispose();
        }
        for (LoadedAsset asset : deferredSprites.values()) {
            asset.dispose();
        }
        for (LoadedAsset asset : cachedSprites.values()) {
            asset.dispose();
        }

        textures.clear();
        deferredTextures.clear();
        sounds.clear();
        deferredSounds.clear();
        sprites.clear();
        deferredSprites.clear();
        cachedSprites.clear();
    }

    /**
     * The plain maps filled while queueing are left untouched.
     */
    public void disposeDeferred() {
        for (Texture region : deferredTextures.values()) {
            region.dispose();
        }
        for (LoadedAsset asset : deferredSprites.values()) {
            asset.dispose();
        }
        for (Sound sound : deferredSounds.values()) {
            sound.dispose();
        }

        deferredSprites.clear();
        deferredTextures.clear();
        deferredSounds.clear();
    }

    public void disposeDeferredTexture(String key) {
        Texture region = deferredTextures.remove(key);
        if (region != null) {
            region.dispose();
        }
    }

    public void disposeTexture(String key) {
        Texture region = textures.remove(key);
        if (region != null) {
            region.dispose();
        }
    }

    /**
     * Lookup order is plain, then deferred, then cached, so if one key exists in several maps the
     * first match wins.
     */
    public LoadedAsset getSprite(String key) {
        if (sprites.containsKey(key)) {
            return sprites.get(key);
        }
        if (deferredSprites.containsKey(key)) {
            return deferredSprites.get(key);
        }
        if (cachedSprites.containsKey(key)) {
            return cachedSprites.get(key);
        }
        return null;
    }

    /**
     * Reports the share already loaded. Example: queuedTotal 8 and 2 tasks left give 2 / (8 / 100)
     * = 25, so 75 is returned. Once the queue is empty, or queuedTotal is 0 after flush, the
     * result is 100.
     */
    public int getLoadProgress() {
        int progress = 100;
        if (queuedTotal > 0) {
            progress -= (int) (queue.size / (queuedTotal / 100));
        }
        return progress;
    }

    public Sound getSound(String key) {
        if (sounds.containsKey(key)) {
            return sounds.get(key);
        }
        if (deferredSounds.containsKey(key)) {
            return deferredSounds.get(key);
        }
        return null;
    }

    public Texture getTexture(String key) {
        if (textures.containsKey(key)) {
            return textures.get(key);
        }
        if (deferredTextures.containsKey(key)) {
            return deferredTextures.get(key);
        }
        return null;
    }

    /**
     * On a miss it loads at once, even in queue mode, and the result goes to the map that
     * queueMode selects.
     */
    public Texture getOrLoadTexture(String path, String key) {
        if (textures.containsKey(key)) {
            return textures.get(key);
        }
        if (deferredTextures.containsKey(key)) {
            return deferredTextures.get(key);
        }
        return loadTexture(Gdx.files.internal(path), key);
    }

    public boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    /**
     * In queue mode a key that is already loaded is still enqueued, and the later load replaces
     * the map entry. Outside queue mode it loads only when none of the three sprite maps holds the
     * key.
     */
    public void queueSprite(String path, String key) {
        if (queueMode) {
            queue.addLast(new LoadTask(TYPE_ANIMATION, path, key, false));
            queuedTotal += 1;
        } else if (getSprite(key) == null) {
            loadSprite(Gdx.files.internal(path), key, 100);
        }
    }

    /**
     * Outside queue mode the sprite is read at the given scale and only when the key is missing.
     */
    public void queueSpriteAt(String path, String key, int scale) {
        if (queueMode) {
            queue.addLast(new LoadTask(TYPE_ANIMATION, path, key, false));
            queuedTotal += 1;
        } else if (getSprite(key) == null) {
            loadSprite(Gdx.files.internal(path), key, scale);
        }
    }

    public Texture getOrLoadDeferredTexture(String path, String key) {
        if (deferredTextures.containsKey(key)) {
            return deferredTextures.get(key);
        }
        return loadDeferredTexture(Gdx.files.internal(path), key);
    }

    public void queueSound(String path, String key) {
        if (queueMode) {
            queue.addLast(new LoadTask(TYPE_SOUND, path, key, false));
            queuedTotal += 1;
        } else if (getSound(key) == null) {
            loadSound(Gdx.files.internal(path), key);
        }
    }

    public void setTexture(String path, String key) {
        if (queueMode) {
            enqueueTexture(path, key, false);
        } else {
            getOrLoadTexture(path, key);
        }
    }

    /**
     * Enqueues whatever queueMode is, and registers the key for isAllLoaded.
     */
    public void enqueueTexture(String path, String key, boolean mipmaps) {
        queue.addLast(new LoadTask(TYPE_TEXTURE, path, key, mipmaps));
        pendingNames.addLast(key);
        queuedTotal += 1;
    }

    /**
     * One pending load; type selects the loader in loadNext.
     */
    static class LoadTask {
        byte type;
        String file;
        String key;
        boolean mipmaps;

        public LoadTask(byte type, String file, String key, boolean mipmaps) {
            this.type = type;
            this.file = file;
            this.key = key;
            this.mipmaps = mipmaps;
        }
    }

    public static class LoadedAsset {
        public Data sprite;
        public SpriteWidget animator;

        public LoadedAsset(Data sprite, SpriteWidget animator) {
            this.sprite = sprite;
            this.animator = animator;
        }

        /**
         * Only the widget is disposed; the Data is left to the widget or the garbage
         * collector.
         */
        public void dispose() {
            animator.dispose();
        }
    }

    // Loads up to four queued assets per call, stopping early once the time budget is spent.
    public void processQueueFrame() {
        long startTime = System.currentTimeMillis();
        if (!queue.isEmpty()) {
            loadNext();
        }
        // Elapsed time is measured from the start of the call, so the limits are cumulative. The
        // first load always runs, the second only if 10 ms have not yet passed, and the third and
        // fourth only while under 11 ms. Example: loads of 4 ms and 5 ms leave the clock at 9 ms,
        // so a third starts; if it ends at 13 ms the fourth is skipped.
        if (System.currentTimeMillis() - startTime < 10) {
            if (!queue.isEmpty()) {
                loadNext();
            }
            if (System.currentTimeMillis() - startTime < 11) {
                if (!queue.isEmpty()) {
                    loadNext();
                }
                if (System.currentTimeMillis() - startTime < 11 && !queue.isEmpty()) {
                    loadNext();
                }
            }
        }
    }
}

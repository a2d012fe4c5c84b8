package io;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

/**
 * Second source for an asset whose direct read failed: the same path read from the class path,
 * where the desktop build keeps its resources.
 */
public class FallbackFile extends FileHandle {

    public FallbackFile(FileHandle handle) {
        // Only the path is kept. The file type becomes Classpath, so reads go through the class
        // loader.
        super(handle.path(), Files.FileType.Classpath);
    }
}

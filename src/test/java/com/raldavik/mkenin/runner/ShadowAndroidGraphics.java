package com.raldavik.mkenin.runner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * libGDX's AndroidGraphics checks the device's EGL for OpenGL ES 2.0 before it creates its GL surface
 * view. EGL 1.0 is native and its javax.microedition classes load outside Robolectric's sandbox, so the
 * check answers what the manifest requires of every device (uses-feature glEsVersion 2.0). Nothing
 * renders in Robolectric: the surface is never created, so the game's create() and render() never run.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class ShadowAndroidGraphics {
    /**
     * Answers yes without asking EGL, matching what the manifest already requires of every device.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}

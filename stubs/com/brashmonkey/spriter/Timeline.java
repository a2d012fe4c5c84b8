// Stand-in for the Spriter animation runtime's Timeline (outside code no registry serves).
package com.brashmonkey.spriter;

/**
 * Only the object a key hands to Drawer.draw(Timeline.Key.Object).
 */
public class Timeline {
    public static class Key {
        /**
         * One drawn object: ref names the loader's resource; position in world pixels, pivot as
         * fractions of the resource's size, angle in degrees.
         */
        public static class Object {
            public final Point position = new Point(), scale = new Point(), pivot = new Point();
            public float angle, alpha;
            public String ref;
        }
    }
}

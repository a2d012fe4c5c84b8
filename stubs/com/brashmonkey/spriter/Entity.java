// Stand-in for the Spriter animation runtime's Entity (outside code no registry serves).
package com.brashmonkey.spriter;

import java.util.ArrayList;

/**
 * A named character of a .scml file and its animations, in file order.
 */
public class Entity {
    public final String name;
    private final ArrayList<Animation> animations = new ArrayList<>();

    public Entity(String name) {
        this.name = name;
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public Animation getAnimation(int index) {
        return animations.get(index);
    }

    /**
     * Returns null when the entity has no animation of that name.
     */
    public Animation getAnimation(String name) {
        for (Animation animation : animations) {
            if (animation.name.equals(name)) {
                return animation;
            }
        }
        return null;
    }
}

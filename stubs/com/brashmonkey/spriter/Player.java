// Stand-in for the Spriter animation runtime's Player (outside code no registry serves).
package com.brashmonkey.spriter;

import java.util.ArrayList;

/**
 * Plays the animations of one entity by name and length, advancing its time by speed milliseconds
 * on every update() and telling its listeners when an animation reaches its end. It holds where and
 * how large the entity is drawn (Drawer.draw(Player)); bones and keys are not played.
 */
public class Player {

    /**
     * Told about the player's updates and animation changes.
     */
    public interface PlayerListener {
        void animationFinished(Animation animation);

        void animationChanged(Animation oldAnim, Animation newAnim);

        void preProcess(Player player);

        void postProcess(Player player);

        void mainlineKeyChanged(Mainline.Key prevKey, Mainline.Key newKey);
    }

    /**
     * Milliseconds added to the time by each update().
     */
    public int speed = 15;
    /**
     * When false, or when the animation itself does not loop, the animation stops on its end
     * instead of starting over.
     */
    public boolean loop = true;

    final Entity entity;
    Animation animation;
    int time;
    boolean ended;
    float x, y, scale = 1;
    boolean flippedX, flippedY;
    private final ArrayList<PlayerListener> listeners = new ArrayList<>();

    /**
     * Starts on the entity's first animation.
     */
    public Player(Entity entity) {
        this.entity = entity;
        this.animation = entity.getAnimation(0);
    }

    public void setAnimation(String name) {
        Animation next = entity.getAnimation(name);
        if (next == null) {
            throw new IllegalArgumentException("No animation \"" + name + "\" in entity \"" + entity.name + "\"");
        }
        // Asking for the running animation keeps its time.
        if (next == animation) {
            return;
        }
        Animation previous = animation;
        animation = next;
        time = 0;
        ended = false;
        for (PlayerListener listener : snapshot()) {
            listener.animationChanged(previous, next);
        }
    }

    public Animation getAnimation() {
        return animation;
    }

    public void update() {
        for (PlayerListener listener : snapshot()) {
            listener.preProcess(this);
        }
        time += speed;
        if (time >= animation.length) {
            Animation finished = animation;
            boolean wraps = loop && animation.looping;
            if (wraps) {
                time = animation.length > 0 ? time % animation.length : 0;
            } else {
                time = animation.length;
            }
            // A looping animation reports every end; one that stops reports its end once.
            if (!ended) {
                ended = !wraps;
                for (PlayerListener listener : snapshot()) {
                    listener.animationFinished(finished);
                }
            }
        }
        for (PlayerListener listener : snapshot()) {
            listener.postProcess(this);
        }
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
        ended = false;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void flipX() {
        flippedX = !flippedX;
    }

    public void flip(boolean x, boolean y) {
        if (x) {
            flippedX = !flippedX;
        }
        if (y) {
            flippedY = !flippedY;
        }
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    // Listeners may add or clear listeners while being told, so they are told from a copy.
    private PlayerListener[] snapshot() {
        return listeners.toArray(new PlayerListener[0]);
    }
}

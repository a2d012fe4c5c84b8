// Stand-in for the Spriter animation runtime's Drawer (outside code no registry serves).
package com.brashmonkey.spriter;

/**
 * Draws a player as one object: its entity's placeholder from the loader, standing with its bottom
 * centre on the player's position, scaled by the player's scale and the data's scale and mirrored
 * as the player is flipped. Subclasses draw the object.
 */
public abstract class Drawer<R> {
    protected final Loader<R> loader;
    private final Timeline.Key.Object object = new Timeline.Key.Object();

    public Drawer(Loader<R> loader) {
        this.loader = loader;
    }

    public void draw(Player player) {
        float scale = player.scale * loader.data.getScale();
        object.ref = player.entity.name;
        object.position.set(player.x, player.y);
        object.pivot.set(0.5f, 0f);
        object.scale.set(player.flippedX ? -scale : scale, player.flippedY ? -scale : scale);
        object.angle = 0;
        object.alpha = 1;
        draw(object);
    }

    public abstract void draw(Timeline.Key.Object object);
}

/*
 * Draws each Spriter timeline object with its libGDX sprite from the loader, placing it by pivot,
 * position, angle, alpha and scale through the given SpriteBatch.
 */
package app.widgets;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.brashmonkey.spriter.Drawer;
import com.brashmonkey.spriter.Loader;
import com.brashmonkey.spriter.Timeline;

public class ActorRenderer extends Drawer<Sprite> {

    SpriteBatch batch;
    ShapeRenderer shapeRenderer;

    public ActorRenderer(Loader<Sprite> loader, SpriteBatch batch, ShapeRenderer shapeRenderer){
        super(loader);
        this.batch = batch;
        this.shapeRenderer = shapeRenderer;
    }

    @Override
    public void draw(Timeline.Key.Object object) {

        Sprite sprite = this.loader.get(object.ref);

        // The pivot is a fraction of sprite size; e.g. pivot (0.5, 0) on a 64x32 sprite gives
        // origin (32, 0), so the sprite's x becomes position.x minus 32.
        float sx = object.pivot.x * sprite.getWidth();
        float sy = object.pivot.y * sprite.getHeight();
        float px = object.position.x - sx;
        float py = object.position.y - sy;

        sprite.setX(px);
        sprite.setY(py);
        // An origin at the pivot makes rotation and scale happen around the point the object
        // places.
        sprite.setOrigin(sx, sy);
        sprite.setRotation(object.angle);
        sprite.setColor(1.0F, 1.0F, 1.0F, object.alpha);

        float scaleX = sprite.getScaleX();
        float scaleY = sprite.getScaleY();

        // Draw with the object's scale applied, then restore the sprite's own scale
        sprite.setScale(scaleX * object.scale.x, scaleY * object.scale.y);
        sprite.draw(batch);
        // Restoring stops the object's scale from accumulating on the sprite across draws.
        sprite.setScale(scaleX, scaleY);

    }
}

package app.widgets;

import m.Sprite;
import m.g_2;
import n.p_2;
import w3.Drawer;
import w3.Loader;
import w3.Timeline;

/**
 * Draws one timeline object with a sprite fetched from the loader, placing it by pivot, angle,
 * alpha and per-object scale.
 */
public class ActorRenderer extends Drawer<Sprite> {

    g_2 batch;
    p_2 skin;

    public ActorRenderer(Loader<Sprite> loader, g_2 batch, p_2 skin){
        super(loader);
        this.batch = batch;
        this.skin = skin;
    }

    @Override
    public void d(Timeline.Key.Object object) {

        Sprite sprite = this.b.f(object.f);

        // Pivot offsets in pixels: a pivot fraction of 0.5 on a 64-wide sprite gives 32.
        float sx = object.c.a * sprite.E();
        float sy = object.c.b * sprite.A();
        // Shifting by the pivot offset puts the pivot point, not the corner, at the object's
        // position.
        float px = object.a.a - sx;
        float py = object.a.b - sy;

        sprite.R(px);
        sprite.S(py);
        sprite.L(sx, sy);
        sprite.O(object.d);
        sprite.K(1.0F, 1.0F, 1.0F, object.e);

        float x = sprite.B();
        float y = sprite.C();

        // Draw with the object's scale applied, then restore the sprite's own scale
        sprite.P(x * object.b.a, y * object.b.b);
        sprite.y(batch);
        sprite.P(x, y);

    }
}

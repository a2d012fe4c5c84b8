package game.actor;

import com.badlogic.gdx.physics.box2d.Body;

public class PlainBody extends PhysicsSprite {
    
    /**
     * The region t is used as given; there is no default, so callers must pass one.
     */
    public PlainBody(Body b, float w, float h, m.i_2 t) {
        super(b, w * 1.03f, h * 1.03f);
        m.i_2[] f = new m.i_2[1];
        f[0] = t;
        setFrames(f, 1);
    }
    
}

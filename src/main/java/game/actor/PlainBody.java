/*
 * Physics sprite that draws the given region as its only frame, with width and height enlarged by
 * 3% over the passed size.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;

public class PlainBody extends PhysicsSprite {
    
    public PlainBody(Body b, float w, float h, TextureRegion t) {
        super(b, w * 1.03f, h * 1.03f);
        TextureRegion[] f = new TextureRegion[1];
        f[0] = t;
        setFrames(f, 1);
    }
    
}

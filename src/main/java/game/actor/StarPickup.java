package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * Star pickup that, like a coin, is pulled toward the player when the player comes close.
 */
public class StarPickup extends PhysicsSprite {

    public StarPickup(Body body, float width, float height) {
        super(body, width, height);

        Texture texture = RunnerGame.assetManager.getTexture("star");
        TextureRegion[] frames = TextureRegion.split(texture, 64, 64)[0];
        setFrames(frames, 1 / 12f);

        dead = true;
        solid = true;
    }

    @Override
    public void attach(Body player){        
            Vector2 pos = getOffsetFrom(player);
            // Within 3 units, the offset from the player is reversed, so the star moves toward the
            // player at speed 6.5.
            if (pos.len() < 3) {
                    Vector2 eject = pos.nor();
                    body.setLinearVelocity(eject.scl(-6.5f));                
            }
    }

    Vector2 getOffsetFrom(Body other) {
            // Offset is the body position minus the other body's position.
            return body.getPosition().add(other.getPosition().scl(-1));

    }    
    
}

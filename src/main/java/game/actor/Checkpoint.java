/*
 * Animated checkpoint marker drawn from 128x152 frames; activate reconfigures its looping and
 * restarts the animation once, and later calls are ignored.
 */
package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Checkpoint extends PhysicsSprite {
    
    float posX, posY;    
    TextureRegion[] frames;
    boolean activated = false;

    public Checkpoint(float x, float y, float width, float height) {
        super(null, width, height);
        
        // posX and posY sit one full width and height beyond the given x and y, and drawing
        // centres the sprite on that point.
        this.posX = x + width;
        this.posY = y + height;
        frames = TextureRegion.split(RunnerGame.assetManager.getTexture("checkpoint"), 128, 152)[0];
        play(frames, 1/15f, false, false);
    }

    @Override
    public void draw(SpriteBatch batch, float leftX, float rightX, float top, float bottom) {
        if (posX - radius > rightX || posY - radius > bottom || (posX + radius < leftX) || (posY + radius < top))
            return;

        TextureRegion f = animation.getFrame();
        batch.draw(f, posX - halfWidth, posY - halfHeight, halfWidth, halfHeight, width, height, 1, 1, 0);
    }

    public void activate(){
        // The activated flag keeps repeated touches from restarting the animation.
        if(!activated){
            animation.setLoop(true, 2);
            restart();
            activated = true;
        }
    }

    public float getRightEdge() {
        // Returns 64 units right of posX (80 scaled by 0.8).
        return posX + (80 * 0.8f);
    }

    public float getPosY() {
        return posY;
    }

    public boolean isActivated() {
        return activated;
    }
}

/*
 * Plays a one-shot translucent burst from the first row of 128-pixel "destroy" frames at a fixed
 * point, at 1/35 s per frame, drawing it only during the animation's first pass and reporting
 * itself paused afterwards.
 */
package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BreakEffect extends PhysicsSprite {
    
    float posX, posY;
    TextureRegion[] frames;
    boolean visible6 = false; 

    public BreakEffect(float x, float y, float width, float height) {
        super(null, width, height * 1.2f);
        this.posX = x;
        this.posY = y;
        
        frames = TextureRegion.split(RunnerGame.assetManager.getTexture("destroy"), 128, 128)[0];
        play(frames, 1/35f, false, true);
    }

    @Override
    public boolean isPaused() {
        return visible6;
    }    

    @Override
    public void draw(SpriteBatch batch, float leftX, float rightX, float top, float bottom) {
        if(animation.getCycles() == 0){
            if(posX - radius > rightX || posY - radius > bottom || (posX + radius < leftX) || (posY + radius < top))
                return;
       
            // Draws at 30% opacity, then restores white so the tint doesn't carry over to later
            // sprites in the same batch.
            batch.setColor(1, 1, 1, 0.3f);
            TextureRegion f = animation.getFrame();         
            batch.draw(f, posX - halfWidth, posY - halfHeight, halfWidth, halfHeight, width, height, 1, 1, 0); 
            batch.setColor(Color.WHITE);
        }
        // Set only here, so isPaused turns true on the first draw after one full cycle.
        visible6 = animation.getCycles() > 0;
    }
}

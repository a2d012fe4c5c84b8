/*
 * Plays the first row of 128-pixel "destroy" frames once at a fixed point, fully opaque, at 1/25 s
 * per frame, with the height stretched to 1.2 times the given value.
 */
package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DestroyEffect extends PhysicsSprite {
    
    float posX, posY;
    TextureRegion[] frames;
    boolean visible5 = false; 

    public DestroyEffect(float x, float y, float width, float height) {
        super(null, width, height * 1.2f);
        this.posX = x;
        this.posY = y;
        
        frames = TextureRegion.split(RunnerGame.assetManager.getTexture("destroy"), 128, 128)[0];
        play(frames, 1/25f, false, true);
    }

    @Override
    public boolean isPaused() {
        return visible5;
    }    

    @Override
    public void draw(SpriteBatch batch, float leftX, float rightX, float top, float bottom) {
        // Only the first pass is drawn; once getCycles() passes zero the effect stays invisible
        // and visible5 makes isPaused return true.
        if(animation.getCycles() == 0){
            // Skipped when its bounding circle lies wholly outside the view, where top is the
            // lower y bound.
            if(posX - radius > rightX || posY - radius > bottom || (posX + radius < leftX) || (posY + radius < top))
                return;
       
            TextureRegion f = animation.getFrame();         
            batch.draw(f, posX - halfWidth, posY - halfHeight, halfWidth, halfHeight, width, height, 1, 1, 0);        
        }
        visible5 = animation.getCycles() > 0;
    }
}

/*
 * A one-shot gold sparkle at a fixed point: nine 128-pixel frames cut row by row from a 3x3 grid
 * play at 1/20 s per frame, drawn during the first pass only, after which isPaused reports true.
 */
package game.actor;

import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SparkleEffect extends PhysicsSprite {
    
    TextureRegion[] frames;
    boolean visible4 = false;
    float posX, posY, alpha;
    
    public SparkleEffect(float x, float y, float width, float height, float oscilateSpeed) {
        super(null, width, height);
        this.posX = x;
        this.posY = y;
        alpha = oscilateSpeed;
        
        Texture atlas = RunnerGame.assetManager.getTexture("sparkle");
        frames = new TextureRegion[3 * 3];
        
        int n = 0;
        for(int y2 = 0; y2 < 3; y2++){
            for(int x2 = 0; x2 < 3; x2++){
                frames[n++] = new TextureRegion(atlas, x2 * 128, y2 * 128, 128, 128);
            }
        }
        
        play(frames, 1f/20f, false, true);
    }

    @Override
    public boolean isPaused() {
        return visible4;
    }

    @Override
    public void draw(SpriteBatch batch, float leftX, float rightX, float top, float bottom) {
        // Draws only while the animation is on its first run; getCycles() above 0 means it has completed.
        if(animation.getCycles() == 0){
            // Bounding-circle cull: skipped when wholly outside leftX..rightX or top..bottom, with
            // top the lower y bound.
            if(posX - radius > rightX || posY - radius > bottom || (posX + radius < leftX) || (posY + radius < top))
                return;
       
            batch.setColor(Color.GOLD);
            TextureRegion f = animation.getFrame();         
            // The value kept in alpha is passed as the rotation argument, so the frame is drawn
            // turned by that many degrees about its centre; the gold tint is reset to white
            // afterwards.
            batch.draw(f, posX - halfWidth, posY - halfHeight, halfWidth, halfHeight, width, height, 1, 1, alpha);        
            batch.setColor(Color.WHITE);
        }
        visible4 = animation.getCycles() > 0;
    }
}

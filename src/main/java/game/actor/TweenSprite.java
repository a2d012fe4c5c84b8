/*
 * Sprite with two timed tweens run by update after an optional delay: a size tween started by
 * slideTo and a move tween driven by the public offset, rotation and moveTime fields. position
 * remembers the last centre so each step and each finish re-centres there.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class TweenSprite extends Sprite {
    
    public float rotation = 0, scale, delay;    
    public final Vector2 offset = new Vector2(); 
    float startX, startY, stepX;
    public Vector2 position = new Vector2();
    public float moveTime = 0, slideTime = 0;
    
    public TweenSprite(TextureRegion texture){
        super(texture);
    }

    @Override
    public void setCenter(float x, float y) {
        super.setCenter(x, y);
        this.position.x = x;this. position.y = y;
    }
    
    public float getCenterX(){
        return getX() + getWidth()/2;
    }
    
    public float getCenterY(){
        return getY() + getHeight()/2;
    }
    
    /**
     * newX and newY are the target width and height; both grow by the same step, e.g. width 50 and
     * slideTo(100, 100, 0.5) gives 100 per second, and finishSlide snaps to the exact target.
     */
    public void slideTo(float newX, float newY, float delta){
        this.startX = newX; this.startY = newY;
        this.stepX = (newX - getWidth()) / delta;
        this.slideTime = delta;
    }
    
    public void finishMove(){
        moveTime = 0;
        offset.set(0, 0);
        rotation = 0;
        setRotation(scale);
        // Re-centring on position undoes the translation the move applied.
        setCenter(position.x, position.y);
    }
    
    void finishSlide(){
        slideTime = 0;
        setSize(startX, startY);
        setCenter(position.x, position.y);
    }
    
    public void update(float delta){
        // On the frame the delay runs out, the tweens still advance by the full delta.
        if(delay > 0)
            if((delay -= delta) > 0) return;
            else delay = 0;
        
        if(slideTime > 0){
            slideTime -= delta;
            setSize(getWidth() + stepX * delta, getHeight() + stepX * delta);//scale tweening
            setCenter(position.x, position.y);
            if(slideTime <= 0) finishSlide();
        }
        
        if(moveTime > 0){
            moveTime -= delta;
            translate(offset.x * delta, offset.y * delta);
            rotate(rotation * delta);
            if(moveTime <= 0) finishMove();
            
        }
    }
}

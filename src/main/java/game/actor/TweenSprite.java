package game.actor;

import m.TextureRegion;

/**
 * Sprite with simple timed tweens: a size slide, and a move with rotation, each ending by snapping
 * to its final state.
 */
public class TweenSprite extends m.Sprite {
    
    public float rotation = 0, scale, delay;    
    public final t.Vector2 offset = new t.Vector2(); 
    float startX, startY, stepX;
    public t.Vector2 position = new t.Vector2();
    public float moveTime = 0, slideTime = 0;
    
    public TweenSprite(TextureRegion texture){
        super(texture);
    }

    @Override
    public void J(float x, float y) {
        super.J(x, y);
        // Stores the set position so each tween can restore it after resizing.
        this.position.b = x;this. position.c = y;
    }
    
    public float getCenterX(){
        return F() + E()/2;
    }
    
    public float getCenterY(){
        return G() + A()/2;
    }
    
    /**
     * The stored target is a size, not a position; the step per second is based on the width
     * change, over a duration given by delta.
     */
    public void slideTo(float newX, float newY, float delta){
        this.startX = newX; this.startY = newY;
        this.stepX = (newX - E()) / delta;
        this.slideTime = delta;
    }
    
    public void finishMove(){
        moveTime = 0;
        offset.l(0, 0);
        rotation = 0;
        O(scale);
        J(position.b, position.c);
    }
    
    void finishSlide(){
        slideTime = 0;
        Q(startX, startY);
        J(position.b, position.c);
    }
    
    public void update(float delta){
        // A positive delay postpones all tweening until it has elapsed.
        if(delay > 0)
            if((delay -= delta) > 0) return;
            else delay = 0;
        
        if(slideTime > 0){
            slideTime -= delta;
            // Height also grows by the width step, so non-square slides do not keep their
            // proportions.
            Q(E() + stepX * delta, A() + stepX * delta);//scale tweening
            J(position.b, position.c);
            if(slideTime <= 0) finishSlide();
        }
        
        if(moveTime > 0){
            moveTime -= delta;
            // Offset and rotation are rates per second, applied incrementally while moveTime
            // remains.
            T(offset.b * delta, offset.c * delta);
            H(rotation * delta);
            if(moveTime <= 0) finishMove();
            
        }
    }
}

/*
 * Runs a body-backed ice block that slides along a direction set by its rotation, in step with a
 * 15-frame animation. init loads the frames and places the sprite; update counts down a freeze
 * delay, then whenever durationLeft runs out calls slide, whose direction alternates through
 * flipped, and snapToHome parks the body at one of two rest points once a slide's animation ends.
 * active is true while the frame index is above zero.
 */
package game.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class IceSpell extends PhysicsSprite {

    TextureRegion[] iceFrames;
    boolean active, flipped;
    float slideDistance, startX, startY, homeX, homeY, slideAngle;
    Vector2 slideVector, offsetVector;
    Sprite iceSprite;
    boolean moving;
    float duration, durationLeft, freezeTimer;
    
    public IceSpell(Body body, float startX, float startY, float width, float height, float rotation) {
        super(body, width, height);
        this.flipped = false;
        this.active = false;        
        this.iceFrames = new TextureRegion[4];    
        this.moving = false;
        this.slideAngle = 0;
        
        this.startX = startX; 
        this.startY = startY;
        // Home is kept in pixels, 100 per physics unit; later code divides by 100 to get back to
        // body coordinates.
        this.homeX = this.body.getPosition().x * 100f;
        this.homeY = this.body.getPosition().y * 100f;
        
        // The rotation is negated: rotation 90 gives slideAngle -90 and slideVector (1, 0).
        this.slideAngle = -rotation; 
        this.slideVector = new Vector2(0, 1).rotateDeg(slideAngle);
        this.slideDistance = (this.height * 1.01f) / 100;
    }

    public Vector2 getSlideVector(){
        return slideVector;
    }
    
    @Override
    public void draw(SpriteBatch batch, float leftX, float rightX, float top, float bottom) {
            if (homeX - radius > rightX || homeY - radius > bottom || (homeX + radius < leftX) || (homeY + radius < top)) {            
                return;
            }            
            iceSprite.draw(batch);
    }

    @Override
    public void update(float delta) {
        // The freeze delay counts down only while the animation plays, and until it expires update
        // does nothing else.
        if(animation.isPlaying())
            if(freezeTimer > 0 && (freezeTimer -= delta) > 0 )
                return;
        
        if(durationLeft > 0){
            durationLeft -= delta;
            if(durationLeft <= 0){
                // On expiry the period is reloaded and a slide starts; returning here skips
                // snapToHome for that frame.
                durationLeft = duration;
                slide(0.05f, flipped);
                iceSprite.setRegion(animation.getFrame());
                return;
            } else if(animation.getCycles() == 0){
                animation.update(delta);
                iceSprite.setRegion(animation.getFrame());
            }
        }else  if(animation.getCycles() == 0){
            animation.update(delta);
            iceSprite.setRegion(animation.getFrame());
        }
        
        snapToHome();
        
        if(animation.getIndex() > 0) active = true;
        else active = false;
        
    }
    
    public boolean isActive(){
        return active;
    }
    
    void slide(float deltaTime, boolean reverse){
        // Speed covers slideDistance in 13 frame steps, e.g. slideDistance 1.01 at deltaTime 0.05
        // gives about 1.55 units per second; reverse negates it.
        float speed = slideDistance / (13 * deltaTime);
        if(reverse){
            playFrames(iceFrames, deltaTime, false, true, true);
            speed = -speed;
            flipped = false;
        }else{
            if(freezeTimer > 0)
                playFrames(iceFrames, deltaTime, false, true, false);
            else{
                playFrames(iceFrames, deltaTime, false, false, false);
                animation.setLoop(false, 1);
                animation.setIndex(1, false);
                iceSprite.setRegion(animation.getFrame());
                active = true;
            }
            flipped = true;
        }
        body.setLinearVelocity(slideVector.x * speed, slideVector.y * speed);
        moving = true;
    }
    
    void snapToHome(){
        // Acts only after a slide, once the animation has completed a cycle or stopped: the body
        // rests at home when flipped, otherwise one slideDistance back along slideVector, with
        // velocity cleared.
        if(moving && (animation.getCycles() > 0 || !animation.isPlaying())) {
            if(flipped) body.setTransform(homeX/100, homeY/100, body.getAngle());
            else body.setTransform(homeX/100 - (slideVector.x * slideDistance), homeY/100 - (slideVector.y * slideDistance), body.getAngle());
            
            body.setLinearVelocity(0, 0);
            moving = false;
        }
    }
    
    public void restartSlide(){
        slide(0.04f, flipped);
    }
    
    /**
     * Must run before update or draw, which use iceSprite and the animation it starts; with
     * oposite true the sprite starts on the last frame.
     */
    public void init(boolean oposite, float duration, float spellFreezeTimer){
        Texture texure = RunnerGame.assetManager.getTexture("ice_spell");
        this.duration = duration;        
        this.durationLeft = duration;
        this.freezeTimer = spellFreezeTimer;
        
        TextureRegion[][] tmp = TextureRegion.split(texure, 154, 154);
        this.iceFrames = new TextureRegion[4  * 4 - 1];
        int index = 0;
        
        // Takes the 154-pixel cells row by row and stops after 15, leaving the grid's last cell
        // unused.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                this.iceFrames[index] = tmp[i][j];
                if(++index > 14) break;
            }
        }
        
        TextureRegion firstFrame = iceFrames[0];
        
        this.flipped = oposite;
        
        if(flipped)
            firstFrame = iceFrames[iceFrames.length - 1];
        
        // startX, startY is a sprite corner: the centre lies half the size away along the rotated
        // axes, e.g. with halfWidth 50 and halfHeight 25 at angle 0, +50 in x and +25 in y.
        offsetVector = new Vector2(halfWidth, halfHeight).rotateDeg(slideAngle);
        
        iceSprite = new Sprite(firstFrame);
        iceSprite.setSize(width, height);
        iceSprite.setCenter(startX + offsetVector.x, startY + offsetVector.y);
        iceSprite.setOriginCenter();                
        iceSprite.setRotation(slideAngle);
        
        
        playFrames(iceFrames, 0.04f, false, false, flipped);
        
        moving = true;
        active = flipped;
        
        snapToHome();
    }
}

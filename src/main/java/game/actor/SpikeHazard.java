/*
 * A body-backed spike icon that pulses in size, shows an "x<ammo>" count label and can carry a
 * pause-button image. draw culls by the body's pixel position, draws the scaled, rotated icon and
 * then the button and label; update swings the two scale factors between 0.85 and 1.
 */
package game.actor;

import app.gameover.TextLabel;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class SpikeHazard extends PhysicsSprite {

    float scaleX = 1, scaleY = 1;
    float scaleXSpeed = -0.2f, scaleYSpeed = -0.15f;
    Image pauseButton;
    TextLabel label;
    
    public SpikeHazard(Body body, float width, float height, int ammo) {
        super(body, width, height);
        Texture atlas = RunnerGame.assetManager.getTexture("spikeIcon");
        setFrames(new TextureRegion[]{ new TextureRegion(atlas) }, 0.1f);
        label = new TextLabel(RunnerGame.arialBlackFont, "x" + ammo);
        label.setScale(0.8f);
        // The label sits 30 pixels right of and 20 above the body centre, converted at 100 pixels
        // per physics unit, and is placed only here.
        label.setPositionAligned(body.getPosition().x * 100f + 30, body.getPosition().y * 100f + 20, Align.center);
        solid = true;
    }    

    @Override
    public void draw(SpriteBatch batch, float leftX, float rightX, float top, float bottom) {
            if(!visible) return;
            float px = body.getPosition().x * 100;
            float py = body.getPosition().y * 100 + offsetY;        

            if (px - radius > rightX || py - radius > bottom
                            || px + radius < leftX || py + radius < top) {
                    return;
            }

            // Box2D angles are radians, while batch.draw takes degrees.
            double angle = Math.toDegrees(body.getAngle());
            TextureRegion f = animation.getFrame();
            batch.draw(f, px - halfWidth, py - halfHeight, halfWidth, halfHeight,
                            width, height, scaleX, scaleY, (float) angle);            
   
            drawPauseButton(batch);
            label.renderWithAlpha(batch, 1);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        
        // X shrinks at 0.2 per second and Y at 0.15, so going from 1 to 0.85 takes 0.75 s and 1 s;
        // the different periods drift the two axes in and out of step.
        scaleX += scaleXSpeed * dt;
        if(scaleXSpeed < 0 && scaleX < 0.85f){
            scaleX = 0.85f;
            scaleXSpeed = -scaleXSpeed;
        }
        
        if(scaleXSpeed > 0 && scaleX > 1){
            scaleX = 1;
            scaleXSpeed = -scaleXSpeed;
        }
        
        scaleY += dt * scaleYSpeed;
        if(scaleYSpeed < 0 && scaleY < 0.85f){
            scaleY = 0.85f;
            scaleYSpeed = -scaleYSpeed;
        }
        
        if(scaleYSpeed > 0 && scaleY > 1){
            scaleY = 1;
            scaleYSpeed = -scaleYSpeed;
        }
        
    }
   
    public void createPauseButton(RunnerGame game) {
        pauseButton = new Image(new TextureRegion(game.getTexture("pausePlay"), 26 * 11, 86 * 7, 100, 84));
        // The button is 0.9 times halfHeight tall and 1.2 times that wide, with its top-right
        // corner 5 left of and 10 below the body centre in pixels.
        float x = this.halfHeight * 0.9f;
        pauseButton.setSize(x * 1.2f, x);
        pauseButton.setPosition(body.getPosition().x * 100 - 5, body.getPosition().y * 100 -10 , Align.topRight);
        
    }

    public boolean hasPauseButton() {
        return pauseButton != null;
    }
    
    public void drawPauseButton(SpriteBatch batch) {
        // Does nothing until createPauseButton has run.
        if(pauseButton != null)
            pauseButton.draw(batch, 1);
    }
}

package game.actor;

import app.gameover.TextLabel;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;
import m.TextureRegion;

/**
 * Spike hazard icon with a pulsing scale and an ammo count label.
 */
public class SpikeHazard extends PhysicsSprite {

    float scaleX = 1, scaleY = 1;
    float scaleXSpeed = -0.2f, scaleYSpeed = -0.15f;
    c0.Image pauseButton;
    TextLabel label;
    
    public SpikeHazard(Body body, float width, float height, int ammo) {
        super(body, width, height);
        l.Texture atlas = RunnerGame.assetManager.m("spikeIcon");
        setFrames(new m.TextureRegion[]{ new m.TextureRegion(atlas) }, 0.1f);
        label = new TextLabel(RunnerGame.arialBlackFont, "x" + ammo);
        label.setScale(0.8f);
        // Label positions are converted from physics units to pixels at 100 per unit.
        label.setPositionAligned(body.j().b * 100f + 30, body.j().c * 100f + 20, 1);
        solid = true;
    }    

    @Override
    public void draw(m.g_2 batch, float leftX, float rightX, float top, float bottom) {
            if(!visible) return;
            // Draws at the body position in pixels, shifted by offsetY.
            float px = body.j().b * 100;
            float py = body.j().c * 100 + offsetY;        

            if (px - radius > rightX || py - radius > bottom
                            || px + radius < leftX || py + radius < top) {
                    return;
            }

            double angle = Math.toDegrees(body.d());
            TextureRegion f = animation.a();
            batch.i(f, px - halfWidth, py - halfHeight, halfWidth, halfHeight,
                            width, height, scaleX, scaleY, (float) angle);            
   
            drawPauseButton(batch);
            label.renderWithAlpha(batch, 1);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        
        // Each axis shrinks to 0.85 and then grows back to 1, reversing at the ends; different
        // speeds keep the X and Y pulses out of step.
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
        // Crops a 100x84 cell from the texture at pixel offset (286, 602).
        pauseButton = new c0.Image(new m.TextureRegion(game.getTexture("pausePlay"), 26 * 11, 86 * 7, 100, 84));
        // The button is sized from the actor height, 1.2:1 wide, and placed slightly up and left
        // of the body.
        float x = this.halfHeight * 0.9f;
        pauseButton.l0(x * 1.2f, x);
        pauseButton.h0(body.j().b * 100 - 5, body.j().c * 100 -10 , 18);
        
    }

    public boolean hasPauseButton() {
        return pauseButton != null;
    }
    
    public void drawPauseButton(m.g_2 batch) {
        // The button is optional; nothing is drawn until createPauseButton has run.
        if(pauseButton != null)
            pauseButton.p(batch, 1);
    }
}

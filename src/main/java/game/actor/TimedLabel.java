/*
 * Text label that can drift vertically and fade out after a delay, then stops drawing and updating
 * for good.
 */
package game.actor;

import app.gameover.TextLabel;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TimedLabel extends TextLabel {

    private boolean finished = false;
    private boolean fading = false;
    private float alpha = 1f;
    private float fadeDelay = 0f;
    private float drift = 0f;

    public TimedLabel(BitmapFont font, String text) {
        super(font, text);
    }

    /**
     * Drawing switches to the alpha path at once, but alpha stays 1 for delay seconds and then
     * falls by 1 per second, so the fade takes one second.
     */
    public void startFade(float delay){
        fading = true;
        fadeDelay = delay;
    }

    public void setDrift(float speedY){
        drift = speedY;
    }

    @Override
    public void draw(SpriteBatch batch, float leftX, float rightX, float top, float bottom) {
        if(finished) return;

        if(fading){
            super.renderWithAlpha(batch, alpha);
            return;
        }

        super.renderWith(batch);
    }

    @Override
    public void update(float dt) {
        if(finished) return;
        if(drift != 0f) {
            // Drift applies during the fade delay as well.
            setPosition(getX(), getY() + drift * dt);
        }
        if(fading){
            if(fadeDelay > 0f){
                fadeDelay -= dt;
                return;
            }

            if(alpha > 0f){
                alpha -= dt;

                if(alpha <= 0f){
                    // Nothing resets finished, so a later startFade has no effect.
                    finished = true;
                }
            }
        }
    }
}

/*
 * Walking rabbit that blocks other bodies. isBlocking reports a body that is close and ahead in
 * the walking direction, and on first contact it switches the rabbit to a looping jump animation.
 * updateSprite moves the sprite by a facing-dependent horizontal offset. prepare picks standing or
 * crouched animations from upright and must run after upright and crouching are set.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class RabbitSprite extends Walker {
    
    public boolean crouching = false, flipped = false, upright = true;
    int rabbitIndex;
    String idleAnim = "idle_standing", jumpAnim = "move_jump_standing";
    int animSpeed = 20;
    
    public RabbitSprite(Body b, float width, float height, int ix) {
        super(b, width, height);
        rabbitIndex = ix;
        solid = true;
    }

    @Override
    public boolean isBlocking(Body rabbit, World world, Array<Actor> actors) {
        // Blocking needs a vertical gap under 0.8 and a horizontal gap under 5 body units. For
        // example, a body at x 7 with this rabbit at x 10 moving left blocks.
        if (Math.abs(body.getPosition().y - rabbit.getPosition().y) < .8f &&
                Math.abs(body.getPosition().x - rabbit.getPosition().x) < 5 &&
                ((rabbit.getPosition().x < body.getPosition().x && movingLeft) ||
                (rabbit.getPosition().x > body.getPosition().x && !movingLeft))
                ) {
            // looping acts as a latch, so the animation switch happens only once per blocking
            // episode.
            if (!looping) {
                if (halted) setAnimation(jumpAnim, animSpeed, true);
                looping = true;
                halted = false;
            }
            return true;
        }
        return false;
    }
    
    @Override
    public void updateSprite(float dt) {
        if (sprite != null) {
            // flipped is a one-shot request that is cleared after the flip is applied.
            if (flipped) sprite.flip(true, false);
            flipped = false;
            float offset;
            // With halfWidth 40, the offset is 20 pixels when not upright and 4 pixels when
            // upright, negative when moving right.
            if (!upright) {
                offset = (movingLeft ? halfWidth * 0.5f : -(halfWidth * 0.5f));
            } else {
                offset = (movingLeft ? halfWidth * 0.1f : -(halfWidth * 0.1f));
            }
            sprite.setPosition(body.getPosition().x * 100.0f + offset, body.getPosition().y * 100.0f - halfHeight);
            sprite.update();
        }
    }
    
    /**
     * Starts with no vertical speed and clears vertical once start returns.
     */
    public void startMoving(float speedX, float cycleTime, SpriteBatch batch) {
        super.start(speedX, 0, cycleTime, batch);
        // Clears vertical after starting.
        vertical = false;
    }
    
    @Override
    void prepare(SpriteBatch batch) {
        if (!upright) {
            idleAnim = "idle_crouched";
            jumpAnim = "move_jump_crouched";
            animSpeed = 25;
        }
        loadAnimation(batch, "rabbit", false, rabbitIndex);
        // The loaded sprite is mirrored once here so that it faces the right way.
        sprite.flip(true, false);
        if (velocity.x != 0 && !crouching) {
            setAnimation(jumpAnim, animSpeed, true);
        } else {
            setAnimation(idleAnim, 10, true);
        }
        // For example, halfWidth 80 gives a scale of 0.1.
        sprite.setScale(halfWidth / 800.0f);
        if (crouching) halted = true;
    }
    
}

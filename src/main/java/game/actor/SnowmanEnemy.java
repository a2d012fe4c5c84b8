/*
 * A walker enemy that can lie buried, pop out when something comes near, throw snowballs and die.
 * It owns two bodies, body above ground and buriedBody while hidden, and swaps which is active on
 * hiding and popping up, while update keeps buriedBody on body's position. A throw starts in
 * setupPhysics, an animation listener sets pendingThrow partway through, and the snowball is
 * created on the next isBlocking call. stunTimer keeps it halted after a reaction; when it
 * expires, update resumes moving, idling or burrowing.
 */
package game.actor;

import com.badlogic.gdx.audio.Sound;
import com.brashmonkey.spriter.Animation;
import com.brashmonkey.spriter.Mainline;
import com.brashmonkey.spriter.Player;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.raldavik.mkenin.runner.RunnerGame;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SnowmanEnemy extends Walker {

    /**
     * Counts down every update and may go below zero; setupPhysics starts a throw only when it is
     * zero or less, then reloads it with throwInterval.
     */
    float shootCooldown = 0F;
    /**
     * While above zero the snowman stays halted; update counts it down and restores normal
     * animation when it reaches zero.
     */
    float stunTimer = 0f;
    boolean isIdlePlaying = false;
    /**
     * Set by the throw animation's listener and consumed by the next isBlocking call, which spawns
     * the snowball.
     */
    boolean pendingThrow = false;

    public boolean awake = false;
    /**
     * buried is the configured starting state and where the snowman returns after a stun; hidden
     * is whether it is underground right now.
     */
    public boolean buried = false, hidden = false, canThrow = false;
    /**
     * attackRange is both the horizontal reach in isBlocking and the snowball's launch speed
     * before division by 1.5.
     */
    public float throwInterval = 2f, attackRange = 8;

    // body used while the snowman is hidden in the ground
    public Body buriedBody;
    Sound deathSound = RunnerGame.assetManager.getSound("snowmandead");

    public SnowmanEnemy(Body body, float width, float height) {
        super(body, width, height);
        solid = true;
    }

    @Override
    public boolean isBlocking(Body contacter, World world, Array<Actor> others) {
        // Returning true makes the snowman block the contacter; every other path returns false,
        // including whenever it is finished or not awake.
        if (!finished) {
            if (awake) {
                // A throw queued by the animation listener is spawned here, and that contact is
                // then treated as non-blocking.
                if(pendingThrow){
                    spawnSnowball(world, others);
                    pendingThrow = false;
                    return false;
                }
                
                // As the code computes them, dx holds the vertical gap and dy the horizontal gap.
                float dx = Math.abs(body.getPosition().y - contacter.getPosition().y);
                float dy = Math.abs(body.getPosition().x - contacter.getPosition().x);
                
                // Something within 1.2 vertically, above the snowman and within 1 horizontally
                // makes a hidden snowman stun itself for 100 and pop up.
                if(dx < 1.2f){ 
                    if (body.getPosition().y < contacter.getPosition().y && dy < 1f) {
                        if(hidden){
                            canThrow = false;
                            isIdlePlaying = false;
                            halted = true;
                            stunTimer = 100;
                            popUp();                        
                            return false;
                        }
                    }
                }
                
                
                // Within 0.8 vertically and attackRange horizontally, the snowman blocks only on
                // the side it faces; a hidden one pops up instead, stunned only when approached
                // from the left.
                if(dx < 0.8f && dy < attackRange){
                    if(contacter.getPosition().x < body.getPosition().x && movingLeft){
                        if(hidden){
                            canThrow = false;
                            isIdlePlaying = false;
                            stunTimer = 100;
                            halted = true;
                            popUp();
                            return false;
                        }
                        return true;
                    }
                    
                    if(contacter.getPosition().x > body.getPosition().x && !movingLeft){
                        if(hidden){
                            popUp();
                            return false;
                        }
                        return true;
                    
                    }
                }
                
                if(hidden) 
                    return false;
                
                // After a throw or stun, the first contact turns it to face the contacter when
                // within 1.2 vertically and starts the looping idle; later contacts only re-face
                // it.
                if (halted && !isIdlePlaying && !waiting) {
                    
                    if (Math.abs(body.getPosition().y - contacter.getPosition().y) < 1.2f) {
                        if (contacter.getPosition().x < body.getPosition().x && !movingLeft) {
                            movingLeft = true;
                            sprite.flipX();
                        }

                        if (contacter.getPosition().x > body.getPosition().x && movingLeft) {
                            movingLeft = false;
                            sprite.flipX();
                        }
                    }

                    // Drops listeners still attached from earlier throw or pop-up animations
                    // before idle starts.
                    sprite.clearListeners();
                    setAnimation("idle", 15, true);
                    isIdlePlaying = true;
                    waiting = false;

                } else if (isIdlePlaying) {
                    if (Math.abs(body.getPosition().y - contacter.getPosition().y) < 1.2f) {
                        if (contacter.getPosition().x < body.getPosition().x && !movingLeft) {
                            movingLeft = true;
                            sprite.flipX();
                        }

                        if (contacter.getPosition().x > body.getPosition().x && movingLeft) {
                            movingLeft = false;
                            sprite.flipX();
                        }
                    }
                }
                
                
            }
        }

        return false;
    }

    void spawnSnowball(World world, Array<Actor> others){
        BodyDef bdef = new BodyDef();
        FixtureDef fdef = new FixtureDef();

        bdef.type = BodyDef.BodyType.DynamicBody;

        // The snowball radius is a third of halfHeight in physics units; e.g. halfHeight 60 gives
        // radius 0.2 and a spawn 0.8 right or 0.6 left of centre, since the radius term sits only
        // in the right-hand branch.
        float halfSize = this.halfHeight / 3;
        float px = body.getPosition().x + (movingLeft ? -0.6f : 0.6f + (halfSize/100));
        float py = body.getPosition().y;

        bdef.position.set(px, py);

        Shape shape = new CircleShape();
        shape.setRadius(halfSize / 100);

        fdef.shape = shape;
        fdef.filter.categoryBits = 0x100;
        fdef.density = 0.2f;

        Body ammoBody = world.createBody(bdef);
        ammoBody.createFixture(fdef).setUserData("ammo");
        ammoBody.setAwake(true);
        ammoBody.setAngularVelocity(10f);

        // With attackRange 8 the throw starts at about 5.33 horizontally and 1 upward, and the
        // 0.14 gravity scale keeps the arc flat.
        float speed = movingLeft ? -this.attackRange: this.attackRange;
        ammoBody.setLinearVelocity(speed/1.5f, 1f);

        ammoBody.setGravityScale(0.14f);
        // Bullet mode enables Box2D's continuous collision for this small, fast body.
        ammoBody.setBullet(true);

        // The shape is only needed to build the fixture, so it is disposed here.
        shape.dispose();

        TextureRegion ammoRegion = new TextureRegion(RunnerGame.assetManager.getTexture("snowball"));
        PlainBody ammo = new PlainBody(ammoBody, halfSize, halfSize, ammoRegion);
        ammo.inverted = true;
        ammo.solid = true;
        others.add(ammo);
        ammoBody.setUserData(ammo);
    }

    public void stopAnimation() {
        sprite.flipX();
    }

    /**
     * hidden turns true and the bodies swap at once; only the visual change waits for shrink_down
     * to finish, after which the in-ground idle loops.
     */
    void hideUnderground() {
        setAnimation("shrink_down", 45, false);

        sprite.addListener(new Player.PlayerListener() {

            @Override
            public void animationFinished(Animation anim) {
                sprite.clearListeners();
                setAnimation("in_ground_idle", 15, true);
            }

            @Override
            public void mainlineKeyChanged(Mainline.Key rd, Mainline.Key to) {

            }

            @Override
            public void animationChanged(Animation previous, Animation current) {

            }

            @Override
            public void postProcess(Player animationState) {

            }

            @Override
            public void preProcess(Player animationState) {

            }
        });

        body.setActive(false);
        buriedBody.setActive(true);

        hidden = true;

    }

    /**
     * Ignored while a grow or shrink is already playing. The bodies swap at once, but hidden stays
     * true until grow_up finishes, so contacts stay non-blocking meanwhile.
     */
    void popUp() {
        if(sprite.getAnimation().name.equals("grow_up") || sprite.getAnimation().name.equals("shrink_down"))
            return;
        
        setAnimation("grow_up", 15, false);

        sprite.addListener(new Player.PlayerListener() {

            @Override
            public void animationFinished(Animation anim) {
                sprite.clearListeners();
                hidden = false;
            }

            @Override
            public void mainlineKeyChanged(Mainline.Key rd, Mainline.Key to) {

            }

            @Override
            public void animationChanged(Animation previous, Animation current) {

            }

            @Override
            public void postProcess(Player animationState) {

            }

            @Override
            public void preProcess(Player animationState) {

            }
        });
        body.setActive(true);
        buriedBody.setActive(false);
    }

    @Override
    public void onAttached() {
        // Death runs once; clearing listeners first stops throw or hide listeners from firing
        // during the die animation, whose end sets stopped.
        if (finished) 
            return;
        
        super.onAttached();
        buriedBody.setActive(false);
        
        sprite.clearListeners();

        setAnimation("die", 15, false);
        sprite.getAnimation().looping = false;
        sprite.addListener(new Player.PlayerListener() {
            @Override
            public void animationFinished(Animation anim) {
                stopped = true;
            }

            @Override
            public void mainlineKeyChanged(Mainline.Key rd, Mainline.Key to) {

            }

            @Override
            public void animationChanged(Animation previous, Animation current) {

            }

            @Override
            public void postProcess(Player animationState) {

            }

            @Override
            public void preProcess(Player animationState) {

            }
        });
    }

    @Override
    public Sound getDeathSound() {
        return deathSound;

    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Keeps the buried body under the visible one so a swap happens in place.
        if (buriedBody != null) {
            if(!finished)
                buriedBody.setTransform(body.getPosition().x, body.getPosition().y, 0);
        }
    
        shootCooldown -= delta;
        
        // When the stun ends, a moving snowman resumes its walk, a still one idles, and a buried
        // one that is above ground burrows again; a buried one already hidden keeps its animation.
        if(stunTimer > 0 && !finished){
            stunTimer -= delta;
            if(stunTimer <= 0){
                stunTimer = 0;
                halted = false;
                isIdlePlaying = false;
                
                if(velocity.x != 0){
                    setAnimation("move", 15, true);
                    sprite.getAnimation().looping = true;
                }else{
                    if(!buried){
                        setAnimation("idle", 15, true);
                        sprite.getAnimation().looping = true;
                    }else if(!hidden){
                        hideUnderground();
                    }
                }                
                
                sprite.setTime(0);
                
                // Re-aligns facing with the velocity sign, mirroring the sprite when they
                // disagree.
                if(velocity.x > 0 && movingLeft){
                    sprite.flipX();
                    movingLeft = false;
                }else if(velocity.x < 0 && !movingLeft){
                    sprite.flipX();
                    movingLeft = true;
                }
            }
        }
        
    }

    @Override
    public void setupPhysics(World world, Array<Actor> others) {
        // The stun is refreshed on every call, even when the guard below stops the throw.
        stunTimer = 100f;
        if (waiting || shootCooldown > 0 || finished)
            return;

        setAnimation("throw_projectile", 25, false);
        canThrow = false;
        RunnerGame.playSoundByName("changescreen");
        isIdlePlaying = false;
        // halted and waiting hold the snowman still until the listener releases the throw.
        shootCooldown = throwInterval;
        halted = true;
        waiting = true;

        sprite.addListener(new Player.PlayerListener() {
            @Override
            public void postProcess(Player animationState) {
                // Once the throw animation passes time 600 the snowball is queued; clearing
                // waiting keeps it from being queued twice.
                if (animationState.getTime() > 10 * 60) {
                    if (waiting && !finished) {
                        waiting = false;
                        pendingThrow = true;
                    }
                }
            }

            @Override
            public void animationChanged(Animation previous, Animation current) {

            }

            @Override
            public void mainlineKeyChanged(Mainline.Key rd, Mainline.Key to) {

            }

            @Override
            public void preProcess(Player animationState) {

            }

            @Override
            public void animationFinished(Animation anim) {

            }
        });
    }

    @Override
    void prepare(SpriteBatch batch) {
        // The starting animation follows velocity: moving walkers play move; still ones start in
        // the ground with the surface body off when buried, or idle otherwise. hidden is set only
        // in the still branch.
        loadAnimation(batch, "snowman", true, 0);

        if (velocity.x != 0) {
            setAnimation("move", 15, true);
            sprite.getAnimation().looping = true;
        } else {
            if (buried) {
                setAnimation("in_ground_idle", 15, true);
                body.setActive(false);
                if (buriedBody != null)
                    buriedBody.setActive(true);
            } else {
                setAnimation("idle", 15, true);
            }
            
            hidden = buried;

            sprite.getAnimation().looping = true;
        }
        // Sprite scale is halfHeight / 650, e.g. halfHeight 65 gives 0.1.
        sprite.setScale(halfHeight / 650);
    }
    
    @Override
    public boolean canJump() {
        return true;
    }
    
}

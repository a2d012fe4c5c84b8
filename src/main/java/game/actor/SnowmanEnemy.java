package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.runner.RunnerGame;
import m.TextureRegion;

/**
 * Walking snowman that can hide underground, pop up when the contacter comes near, and throw
 * snowballs on a cooldown.
 */
public class SnowmanEnemy extends Walker {

    float shootCooldown = 0F;
    float stunTimer = 0f;
    boolean isIdlePlaying = false;
    boolean pendingThrow = false;

    public boolean awake = false;
    public boolean buried = false, hidden = false, canThrow = false;
    public float throwInterval = 2f, attackRange = 8;

    // body used while the snowman is hidden in the ground
    public Body buriedBody;
    h.b deathSound = RunnerGame.assetManager.l("snowmandead");

    public SnowmanEnemy(Body body, float width, float height) {
        super(body, width, height);
        solid = true;
    }

    @Override
    public boolean isBlocking(Body contacter, World world, e0.a_2<Actor> others) {
        // Returns true only when the contacter is in front within attack range and the snowman is
        // visible; every other path returns false.
        if (!finished) {
            if (awake) {
                // A throw armed by the animation listener in setupPhysics is spawned here on the
                // next contact check, because it needs the world and actor list.
                if(pendingThrow){
                    spawnSnowball(world, others);
                    pendingThrow = false;
                    return false;
                }
                
                float dx = Math.abs(body.j().c - contacter.j().c);
                float dy = Math.abs(body.j().b - contacter.j().b);
                
                // Contacter roughly level (dx under 1.2) and above in the other axis makes a
                // hidden snowman pop up and stay halted for a long stun.
                if(dx < 1.2f){ 
                    if (body.j().c < contacter.j().c && dy < 1f) {
                        if(hidden){
                            canThrow = false;
                            isIdlePlaying = false;
                            halted = true;
                            // 100 acts as a long hold; update counts it down and resumes walking
                            // when it reaches zero.
                            stunTimer = 100;
                            popUp();                        
                            return false;
                        }
                    }
                }
                
                
                // Both directions are checked so the snowman blocks from whichever side it is
                // facing.
                if(dx < 0.8f && dy < attackRange){
                    if(contacter.j().b < body.j().b && movingRight){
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
                    
                    if(contacter.j().b > body.j().b && !movingRight){
                        if(hidden){
                            popUp();
                            return false;
                        }
                        return true;
                    
                    }
                }
                
                // While hidden nothing below applies; the snowman stays passive until it pops up.
                if(hidden) 
                    return false;
                
                // When halted and not mid-throw, turns to face the contacter once and starts the
                // idle loop; isIdlePlaying keeps this from rerunning every frame.
                if (halted && !isIdlePlaying && !waiting) {
                    
                    if (Math.abs(body.j().c - contacter.j().c) < 1.2f) {
                        if (contacter.j().b < body.j().b && !movingRight) {
                            movingRight = true;
                            sprite.e();
                        }

                        if (contacter.j().b > body.j().b && movingRight) {
                            movingRight = false;
                            sprite.e();
                        }
                    }

                    sprite.b();
                    setAnimation("idle", 15, true);
                    isIdlePlaying = true;
                    waiting = false;

                } else if (isIdlePlaying) {
                    if (Math.abs(body.j().c - contacter.j().c) < 1.2f) {
                        if (contacter.j().b < body.j().b && !movingRight) {
                            movingRight = true;
                            sprite.e();
                        }

                        if (contacter.j().b > body.j().b && movingRight) {
                            movingRight = false;
                            sprite.e();
                        }
                    }
                }
                
                
            }
        }

        return false;
    }

    void spawnSnowball(World world, e0.a_2<Actor> others){
        BodyDef bdef = new BodyDef();
        y.d_2 fdef = new y.d_2();

        bdef.a = BodyDef.BodyType.DynamicBody;

        // Snowball radius is a third of the half height, scaled by 1/100 into physics units.
        float halfSize = this.halfHeight / 3;
        // Spawns 0.6 units in front; facing left adds the radius so the ball clears the body.
        float px = body.j().b + (movingRight ? -0.6f : 0.6f + (halfSize/100));
        float py = body.j().c;

        bdef.b.l(px, py);

        Shape shape = new CircleShape();
        shape.b(halfSize / 100);

        fdef.a = shape;
        fdef.f.a = 0x100;
        fdef.d = 0.2f;

        Body ammoBody = world.d(bdef);
        ammoBody.c(fdef).e("ammo");
        ammoBody.t(true);
        ammoBody.s(10f);

        // Horizontal speed is attackRange / 1.5, so the default range of 8 gives about 5.33, with
        // a small upward kick of 1.
        float speed = movingRight ? -this.attackRange: this.attackRange;
        ammoBody.x(speed/1.5f, 1f);

        ammoBody.w(0.14f);
        ammoBody.u(true);

        // The shape can be released once the fixture is created from it.
        shape.a();

        TextureRegion ammoRegion = new TextureRegion(RunnerGame.assetManager.m("snowball"));
        PlainBody ammo = new PlainBody(ammoBody, halfSize, halfSize, ammoRegion);
        ammo.inverted = true;
        ammo.solid = true;
        others.a(ammo);
        ammoBody.B(ammo);
    }

    public void stopAnimation() {
        sprite.e();
    }

    /**
     * Plays the shrink animation, then loops the in-ground idle; physics switches to buriedBody
     * immediately.
     */
    void hideUnderground() {
        setAnimation("shrink_down", 45, false);

        sprite.a(new w3.o_2.d_2() {

            @Override
            public void d(w3.a_2 anim) {
                sprite.b();
                setAnimation("in_ground_idle", 15, true);
            }

            @Override
            public void e(w3.n_2.a_2 rd, w3.n_2.a_2 to) {

            }

            @Override
            public void b(w3.a_2 previous, w3.a_2 current) {

            }

            @Override
            public void c(w3.o_2 animationState) {

            }

            @Override
            public void a(w3.o_2 animationState) {

            }
        });

        body.r(false);
        buriedBody.r(true);

        hidden = true;

    }

    void popUp() {
        // Ignored while a grow or shrink is already running so the transition is not restarted.
        if(sprite.i().g.equals("grow_up") || sprite.i().g.equals("shrink_down"))
            return;
        
        setAnimation("grow_up", 15, false);

        sprite.a(new w3.o_2.d_2() {

            @Override
            public void d(w3.a_2 anim) {
                sprite.b();
                // hidden clears only when the grow animation ends, so the snowman stays passive
                // during it.
                hidden = false;
            }

            @Override
            public void e(w3.n_2.a_2 rd, w3.n_2.a_2 to) {

            }

            @Override
            public void b(w3.a_2 previous, w3.a_2 current) {

            }

            @Override
            public void c(w3.o_2 animationState) {

            }

            @Override
            public void a(w3.o_2 animationState) {

            }
        });
        body.r(true);
        buriedBody.r(false);
    }

    @Override
    public void onAttached() {
        // Runs once; later calls after finishing do nothing.
        if (finished) 
            return;
        
        super.onAttached();
        buriedBody.r(false);
        
        sprite.b();

        setAnimation("die", 15, false);
        // The death animation does not loop; its end sets stopped.
        sprite.i().h = false;
        sprite.a(new w3.o_2.d_2() {
            @Override
            public void d(w3.a_2 anim) {
                stopped = true;
            }

            @Override
            public void e(w3.n_2.a_2 rd, w3.n_2.a_2 to) {

            }

            @Override
            public void b(w3.a_2 previous, w3.a_2 current) {

            }

            @Override
            public void c(w3.o_2 animationState) {

            }

            @Override
            public void a(w3.o_2 animationState) {

            }
        });
    }

    @Override
    public h.b getShape() {
        return deathSound;

    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Keeps the hidden body following the main body so switching bodies does not teleport the
        // snowman.
        if (buriedBody != null) {
            if(!finished)
                buriedBody.z(body.j().b, body.j().c, 0);
        }
    
        shootCooldown -= delta;
        
        if(stunTimer > 0 && !finished){
            stunTimer -= delta;
            // When the stun ends, resumes moving, idles, or burrows again if it is a buried type
            // and standing still.
            if(stunTimer <= 0){
                stunTimer = 0;
                halted = false;
                isIdlePlaying = false;
                
                if(velocity.b != 0){
                    setAnimation("move", 15, true);
                    sprite.i().h = true;
                }else{
                    if(!buried){
                        setAnimation("idle", 15, true);
                        sprite.i().h = true;
                    }else if(!hidden){
                        hideUnderground();
                    }
                }                
                
                sprite.t(0);
                
                // Flips the sprite to match the current velocity sign after the stun.
                if(velocity.b > 0 && movingRight){
                    sprite.e();
                    movingRight = false;
                }else if(velocity.b < 0 && !movingRight){
                    sprite.e();
                    movingRight = true;
                }
            }
        }
        
    }

    @Override
    public void setupPhysics(World world, e0.a_2<Actor> others) {
        // Halts the snowman through a long stun even when no throw starts.
        stunTimer = 100f;
        // The cooldown of throwInterval seconds prevents throwing again before it expires.
        if (waiting || shootCooldown > 0 || finished)
            return;

        setAnimation("throw_projectile", 25, false);
        canThrow = false;
        RunnerGame.playSoundByName("changescreen");
        isIdlePlaying = false;
        shootCooldown = throwInterval;
        halted = true;
        waiting = true;

        sprite.a(new w3.o_2.d_2() {
            @Override
            public void c(w3.o_2 animationState) {
                // Arms the throw once the animation passes this point, and only while still
                // waiting and alive.
                if (animationState.k() > 10 * 60) {
                    if (waiting && !finished) {
                        waiting = false;
                        pendingThrow = true;
                    }
                }
            }

            @Override
            public void b(w3.a_2 previous, w3.a_2 current) {

            }

            @Override
            public void e(w3.n_2.a_2 rd, w3.n_2.a_2 to) {

            }

            @Override
            public void a(w3.o_2 animationState) {

            }

            @Override
            public void d(w3.a_2 anim) {

            }
        });
    }

    @Override
    void prepare(m.g_2 batch) {
        loadAnimation(batch, "snowman", true, 0);

        if (velocity.b != 0) {
            setAnimation("move", 15, true);
            sprite.i().h = true;
        } else {
            if (buried) {
                setAnimation("in_ground_idle", 15, true);
                body.r(false);
                if (buriedBody != null)
                    buriedBody.r(true);
            } else {
                setAnimation("idle", 15, true);
            }
            
            // Buried snowmen start hidden with only buriedBody active.
            hidden = buried;

            sprite.i().h = true;
        }
        // Sprite scale follows the actor size, with 650 as the reference height.
        sprite.s(halfHeight / 650);
    }
    
    @Override
    public boolean canJump() {
        return true;
    }
    
}

/*
 * Acts as a Box2D contact listener that sorts contacts by the String tag in each fixture's user
 * data. It records the outcome for the game to act on after the step: foot and ground contact
 * counts, bodies in water, a pickup list, touched chests and jump pads, trigger hits and one
 * requested bounce velocity. beginContact, endContact and preSolve each run their handler chain
 * with the fixtures in both orders, negating the normal for the second try, and stop at the first
 * handler that claims the pair. The collections are handed out live, and only trigger hits, the
 * bounce flag and foot contacts have reset methods here.
 */
package game.core;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import com.raldavik.mkenin.runner.RunnerGame;

import game.actor.BouncePad;
import game.actor.Coin;
import game.actor.GiftBox;
import game.actor.IceSpell;
import game.actor.ItemData;
import game.actor.PlayerBall;
import game.actor.RabbitSprite;
import game.actor.SnowmanEnemy;
import game.actor.WaterTile;

import java.util.Map;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.ContactListener;

import com.badlogic.gdx.utils.Array;

public class ContactHandler implements ContactListener {
    /**
     * Number of open contacts between a foot fixture and a counted partner; it always matches the
     * number of entries in footFixtures.
     */
    private int footContacts = 0;
    /**
     * Number of distinct grass or onlyup fixtures the player touches from above, kept equal to the
     * size of groundFixtures.
     */
    private int groundContacts = 0;
    /**
     * Normal of the latest ground contact, pointing from the surface toward the player.
     */
    private Vector2 lastNormal = new Vector2();
    private boolean bounceRequested = false;
    private Vector2 bounceVelocity = new Vector2(0f, 0f);
    /**
     * Filled in pairs, water body first and the other body second; each end removes one occurrence
     * of each body.
     */
    private Array<Body> waterBodies = new Array<>();
    private Array<Body> pickupBodies = new Array<>();
    private Array<Body> jumpPads = new Array<>();
    private Array<Body> chestBodies = new Array<>();
    private Array<Fixture> footFixtures = new Array<>();
    private Array<Fixture> groundFixtures = new Array<>();
    private Array<HitInfo> triggerHits = new Array<>();
    /**
     * Maps a trigger's limitContact value to the body that trigger is allowed to fire for.
     */
    RunnerGame game;
    
    Map<Integer, Body> bodiesById;

    /**
     * Records the trigger's ItemData together with the body that touched the trigger.
     */
    public static class HitInfo {
        public ItemData trigger;
        public Body body;

        HitInfo(ItemData trigger, Body body) {
            this.trigger = trigger;
            this.body = body;
        }
    }

    /**
     * Compares by identity, so each chest body is listed at most once.
     */
    private void addChestBody(Body body) {
        for (Body chestBody : chestBodies) {
            if (chestBody == body) return;
        }
        chestBodies.add(body);
    }

    private void addJumpPad(Body body) {
        for (Body pad : jumpPads) {
            if (pad == body) {
                return;
            }
        }
        jumpPads.add(body);
    }

    public ContactHandler(RunnerGame game, Map<Integer, Body> bodiesById) {
        this.game = game;
        this.bodiesById = bodiesById;
    }

    public Vector2 getLastNormal() {
        return lastNormal;
    }

    public Array<HitInfo> getTriggerHits() {
        return triggerHits;
    }

    public Array<Body> getWaterBodies() {
        return waterBodies;
    }

    public boolean hasFootContact() {
        return footContacts > 0;
    }

    public boolean hasGroundContact() {
        return groundContacts > 0;
    }

    public void clearBounce() {
        bounceRequested = false;
    }

    /**
     * Only one velocity is kept, so when several contacts request a bounce in the same step the
     * last one wins.
     */
    void requestBounce(Vector2 vel) {
        bounceRequested = true;
        // Copied, because the contact normal belongs to a manifold that later contacts overwrite.
        bounceVelocity = vel.cpy();
    }

    public boolean isBounceRequested() {
        return bounceRequested;
    }

    /**
     * Box2D calls this every step while the fixtures touch, and disabling a contact lasts only for
     * that step, so lamps and one-way platforms are checked again on each step.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        Fixture a = contact.getFixtureA(), b = contact.getFixtureB();
        if (a == null || b == null) return;
        if (a.getUserData() == null || b.getUserData() == null) return;
        Vector2 normal = contact.getWorldManifold().getNormal();

        // Box2D's manifold normal points from fixture A to fixture B. Passing (b, a) with it, and
        // (a, b) with it negated, means every handler gets a normal pointing from its second
        // fixture toward its first.
        if (handlePreSolve(b, a, normal)) {
            contact.setEnabled(false);
            return;
        }
        // scl mutates the normal in place; since the first call returned false, reusing it here is
        // fine.
        if (handlePreSolve(a, b, normal.scl(-1f))) {
            contact.setEnabled(false);
            return;
        }
    }

    @Override
    public void endContact(Contact contact) {
        Fixture a = contact.getFixtureA(), b = contact.getFixtureB();
        if (a == null || b == null) return;
        if (a.getUserData() == null || b.getUserData() == null) return;

        if (handleEndContact(b, a)) return;
        if (handleEndContact(a, b)) return;
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    @Override
    public void beginContact(Contact contact) {
        Fixture a = contact.getFixtureA(), b = contact.getFixtureB();
        if (a == null || b == null) return;
        // Skipping null tags lets every handler call equals on user data without null checks.
        if (a.getUserData() == null || b.getUserData() == null) return;

        Vector2 nrm = contact.getWorldManifold().getNormal();

        if (handleBeginContact(b, a, nrm)) return;
        // Same in-place flip as in preSolve; it only runs if the first call returned false.
        if (handleBeginContact(a, b, nrm.scl(-1f))) return;
    }

    public void resetFootContacts() {
        footContacts = 0;
        footFixtures.clear();
    }

    /**
     * This branch and the player's ammo branch both bounce the player by 0.8 times the unit vector
     * from the player toward the ammo, so the fixture order does not change the result. A foot
     * touching ammo falls through to handleFootBegin on the swapped order, which counts it as
     * ground.
     */
    boolean handleAmmoBegin(Fixture a, Fixture b, Vector2 normal) {
        if (a.getUserData().equals("ammo") && !b.getUserData().equals("foot")) {

            if (b.getUserData().equals("player")) {
                requestBounce(normal.cpy().scl(0.8f));
            }
            if (!pickupBodies.contains(a.getBody(), true)) {
                pickupBodies.add(a.getBody());
            }
            return true;
        }
        return false;
    }

    /**
     * A handler claims the pair only when its own tag is on the first fixture. Returning false
     * lets beginContact retry with the fixtures swapped.
     */
    boolean handleBeginContact(Fixture a, Fixture b, Vector2 nrm) {
        if (handleTriggerBegin(a, b)) return true;
        if (handleWaterBegin(a, b)) return true;
        if (handlePlayerBegin(a, b, nrm)) return true;
        if (handleAmmoBegin(a, b, nrm)) return true;
        if (handleHazardBegin(a, b, nrm)) return true;
        if (handleFootBegin(a, b)) return true;
        return false;
    }

    boolean handleEndContact(Fixture a, Fixture b) {
        if (handleWaterEnd(a, b)) return true;
        if (handleFootEnd(a, b)) return true;
        if (handlePlayerEnd(a, b)) return true;
        return false;
    }

    /**
     * Decrements only for a fixture that is still recorded, removing one entry per end. The count
     * therefore cannot drop below zero, and trigger and water contacts, which were never counted,
     * are skipped.
     */
    boolean handleFootEnd(Fixture a, Fixture b) {
        if (a.getUserData().equals("foot")) {
            if (b.getUserData().equals("jump")) {
                if (footFixtures.contains(b, true)) {
                    footContacts--;
                    footFixtures.removeValue(b, true);
                }
            } else if (!b.getUserData().equals("trigger") && !b.getUserData().equals("water")) {
                if (footFixtures.contains(b, true)) {
                    footContacts--;
                    footFixtures.removeValue(b, true);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Any recorded ground fixture is released here, whatever its tag.
     */
    boolean handlePlayerEnd(Fixture a, Fixture b) {
        if (a.getUserData().equals("player")) {
            if (groundFixtures.contains(b, true)) {
                groundContacts--;
                groundFixtures.removeValue(b, true);
            }
            if (b.getUserData().equals("water")) {
                waterBodies.removeValue(a.getBody(), true);
                waterBodies.removeValue(b.getBody(), true);
            }
            return true;
        }

        return false;
    }

    boolean handleWaterEnd(Fixture a, Fixture b) {
        if (a.getUserData().equals("water")) {
            // Ground-type and foot contacts were skipped on begin, so they are skipped here too.
            if (!b.getUserData().equals("grass") && !b.getUserData().equals("ground") && !b.getUserData().equals("foot")) {
                waterBodies.removeValue(a.getBody(), true);
                waterBodies.removeValue(b.getBody(), true);
            }

            return true;
        }
        return false;
    }

    /**
     * The normal points from b toward the enemy.
     */
    boolean handleHazardBegin(Fixture a, Fixture b, Vector2 normal) {
        if (a.getUserData().equals("pila") && (b.getUserData().equals("enemy") || b.getUserData().equals("spider"))) {
            pickupBodies.add(b.getBody());
            return true;
        }

        // A player touching an enemy is left to the player's handler.
        if (a.getUserData().equals("enemy") && !b.getUserData().equals("player")) {
            if (b.getUserData().equals("spike")) {
                IceSpell spike = (IceSpell) b.getBody().getUserData();
                // The enemy is listed when the normal from the spike toward the enemy lies within
                // 60 degrees of the spike's slide vector, that is, when the enemy is in the
                // spike's slide direction.
                if (spike.isActive()) {
                    // Angle in degrees between the spike's direction and the contact normal.
                    float modAngleDegrees = (float) Math.atan2(spike.getSlideVector().crs(normal),
                            spike.getSlideVector().dot(normal)) * MathUtils.radiansToDegrees;
                    if (Math.abs(modAngleDegrees) < 60) {
                        pickupBodies.add(a.getBody());
                    }
                }
            } else {
                // A dynamic enemy is listed when the other body has more than twice its mass. For
                // example, mass 1.5 against 4 qualifies because 4 > 3. Static bodies have mass 0
                // in Box2D, so they never qualify.
                float m1 = a.getBody().getMass(), m2 = b.getBody().getMass();
                if (a.getBody().getType() == BodyDef.BodyType.DynamicBody && m2 > m1 * 2) {
                    if (!pickupBodies.contains(a.getBody(), true)) {
                        pickupBodies.add(a.getBody());
                    }
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Each begin adds an entry even for a fixture already listed; handleFootEnd removes one entry
     * per end, so repeated contacts balance out.
     */
    boolean handleFootBegin(Fixture a, Fixture b) {
        if (a.getUserData().equals("foot")) {
            if (b.getUserData().equals("jump")) {
                footContacts++;
                footFixtures.add(b);

                // Both bodies become jump pads, unless the foot's body is already listed.
                if (!jumpPads.contains(a.getBody(), true)) {
                    addJumpPad(b.getBody());
                    addJumpPad(a.getBody());
                }
            } else if (!b.getUserData().equals("trigger") && !b.getUserData().equals("water")) {
                footContacts++;
                footFixtures.add(b);
            }
            return true;
        }

        return false;
    }

    /**
     * The normal points from b toward the one-way platform. The contact stays enabled only when b
     * is the player, the player is falling (velocity y below 0) and normal.y is at most 0.6. A
     * player landing from above has a normal near (0, -1) and is held; one rising from below, or
     * any non-player body, passes through.
     */
    boolean isOneWayBlocked(Fixture a, Fixture b, Vector2 normal) {
        return a.getUserData() != null && a.getUserData().equals("onlyup") && (b.getUserData() == null
                || !b.getUserData().equals("player") || !(b.getBody().getLinearVelocity().y < 0) || normal.y > 0.6f);
    }

    /**
     * The normal points from b toward the player, so normal.y above 0.6 means the player is on
     * top, within about 53 degrees of straight up.
     */
    boolean handlePlayerBegin(Fixture a, Fixture b, Vector2 normal) {
        if (a.getUserData().equals("player")) {
            if (b.getUserData().equals("moneta")) {
                Coin coin = (Coin) b.getBody().getUserData();
                // Coins are listed only while canMove reports true.
                if (coin.canMove()) {
                    pickupBodies.add(b.getBody());
                }
                return true;
            } else if (b.getUserData().equals("water")) {
                if (!waterBodies.contains(a.getBody(), true)) {
                    waterBodies.add(b.getBody());
                    waterBodies.add(a.getBody());
                }
                return true;
            } else if (b.getUserData().equals("spike")) {
                IceSpell spike = (IceSpell) b.getBody().getUserData();
                // The bounce along the normal pushes the player away from the spike, and only when
                // the spike is active and the normal lies within 60 degrees of its slide vector.
                if (spike.isActive()) {
                    float modAngleDegrees = (float) Math.atan2(spike.getSlideVector().crs(normal),
                            spike.getSlideVector().dot(normal)) * MathUtils.radiansToDegrees;
                    if (Math.abs(modAngleDegrees) < 60) {
                        requestBounce(normal);
                    }
                }
                return true;
            } else if (b.getUserData().equals("chest")) {
                GiftBox chest = (GiftBox) b.getBody().getUserData();
                // An unopened chest is recorded only when the player meets it from within 60
                // degrees of straight up, that is, from above.
                if (!chest.isOpened()) {
                    Vector2 upVector = new Vector2(0f, 1f);
                    float modAngleDegrees = (float) Math.atan2(upVector.crs(normal),
                            upVector.dot(normal)) * MathUtils.radiansToDegrees;
                    if (Math.abs(modAngleDegrees) < 60) {
                        addChestBody(b.getBody());
                    }
                }

                return true;
            } else if (b.getUserData().equals("static_spike")) {
                BouncePad spikeBlock = (BouncePad) b.getBody().getUserData();
                float modAngleDegrees = (float) Math.atan2(spikeBlock.getBounce().crs(normal),
                        spikeBlock.getBounce().dot(normal)) * MathUtils.radiansToDegrees;
                if (Math.abs(modAngleDegrees) < 60) {
                    requestBounce(normal);
                }
                return true;
            } else if (b.getUserData().equals("shipi") || b.getUserData().equals("pila")) {
                requestBounce(normal);
                return true;
            } else if (b.getUserData().equals("ammo")) {
                if (!pickupBodies.contains(b.getBody(), true)) {
                    pickupBodies.add(b.getBody());
                }
                requestBounce(normal.cpy().scl(-0.8f));
                return true;
            } else if (b.getUserData().equals("grass")) {
                // A fixture is counted only once, but lastNormal is refreshed on every qualifying
                // contact.
                float normalY = normal.y;
                if (normalY > 0.6f) {
                    lastNormal.x = normal.x;
                    lastNormal.y = normalY;
                    if (!groundFixtures.contains(b, true)) {
                        groundContacts++;
                        groundFixtures.add(b);
                    }
                }
                return true;
            } else if (b.getUserData().equals("onlyup")) {
                float normalY = normal.y;
                if (normalY > 0.6f) {
                    lastNormal.x = normal.x;
                    lastNormal.y = normalY;
                    if (!groundFixtures.contains(b, true)) {
                        groundContacts++;
                        groundFixtures.add(b);
                    }
                }
                return true;
            } else if (b.getUserData().equals("enemy")) {
                // A spiked player lists any enemy. Otherwise a RabbitSprite or SnowmanEnemy met
                // from above is listed, and every other hit bounces the player away. When the
                // player body has no PlayerBall, the method falls through and returns false.
                PlayerBall playerBall = (PlayerBall) a.getBody().getUserData();
                if (playerBall != null) {
                    if (playerBall.isSpiked()) {
                        pickupBodies.add(b.getBody());
                    } else {
                        if (b.getBody().getUserData() instanceof RabbitSprite || b.getBody().getUserData() instanceof SnowmanEnemy) {
                            if (normal.y > 0.6f) {
                                pickupBodies.add(b.getBody());
                            } else {
                                requestBounce(normal);
                            }
                        } else {
                            requestBounce(normal);
                        }
                    }
                    return true;
                }
            }
            // Any other player contact is left to the other side's handlers, e.g. a trigger's.
            return false;
        }
        return false;
    }

    /**
     * This runs from preSolve, so the lamp body is added on each step the contact lasts, and the
     * contact is disabled so the player passes through.
     */
    boolean handleLampBegin(Fixture a, Fixture b) {
        if (a.getUserData().equals("player") && b.getUserData().equals("lamp")) {
            pickupBodies.add(b.getBody());
            return true;
        }
        return false;
    }

    boolean handlePreSolve(Fixture a, Fixture b, Vector2 normal) {
        if (handleLampBegin(a, b)) {
            return true;
        }
        if (isOneWayBlocked(a, b, normal)) {
            return true;
        }
        return false;
    }

    boolean handleTriggerBegin(Fixture a, Fixture b) {
        if (a.getUserData().equals("trigger")) {
            // Foot and shipi fixtures are claimed here without ever producing a hit. Other hits
            // pile up until clearTriggerHits.
            if (b.getUserData().equals("foot") || b.getUserData().equals("shipi")) {
                return true;
            }
            ItemData trigger = (ItemData) a.getBody().getUserData();
            // A non-negative limitContact limits the trigger to its mapped body; limitContact 0 with no mapping
            // falls back to the player; negative limitContact values fire for any body.
            if (trigger.limitContact >= 0) {
                if (bodiesById.containsKey(trigger.limitContact)) {
                    if (b.getBody() == bodiesById.get(trigger.limitContact)) {
                        triggerHits.add(new HitInfo((ItemData) a.getBody().getUserData(), b.getBody()));
                    }
                } else if (trigger.limitContact == 0 && b.getBody().getUserData() instanceof PlayerBall) {
                    triggerHits.add(new HitInfo((ItemData) a.getBody().getUserData(), b.getBody()));
                }
            } else {
                triggerHits.add(new HitInfo((ItemData) a.getBody().getUserData(), b.getBody()));
            }
            return true;
        }
        return false;
    }

    /**
     * Grass, ground and foot fixtures are claimed without being recorded. Any other body is paired
     * with the water body unless it is already in the list.
     */
    boolean handleWaterBegin(Fixture a, Fixture b) {
        if (a.getUserData().equals("water")) {
            if (b.getUserData().equals("grass") || b.getUserData().equals("ground") || b.getUserData().equals("foot")) {
                return true;
            }
            WaterTile waterTile = (WaterTile) a.getBody().getUserData();
            if (!waterBodies.contains(b.getBody(), true)) {
                waterBodies.add(a.getBody());
                waterBodies.add(b.getBody());
            }
            return true;
        }

        return false;
    }

    public void clearTriggerHits() {
        triggerHits.clear();
    }

    public Array<Body> getPickupBodies() {
        return pickupBodies;
    }

    public Array<Body> getChestBodies() {
        return chestBodies;
    }

    public Array<Body> getJumpPads() {
        return jumpPads;
    }

    /**
     * The value survives clearBounce, so read it only while isBounceRequested is true.
     */
    public Vector2 getBounceVelocity() {
        return bounceVelocity;
    }
}

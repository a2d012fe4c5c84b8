/*
 * Builds real Box2D worlds with bodies that overlap from the start, steps each world once and
 * checks what the ContactHandler gathered. Each test runs its setup twice, swapping which body is
 * created first, and expects the same outcome both times. The add helper puts a string tag on
 * every fixture as user data, while the trigger test also puts an ItemData on the trigger's body,
 * so tags and item data sit on different objects.
 */
package game.core;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

import game.actor.ItemData;

import java.util.HashMap;

import org.junit.Test;

/**
 * Contacts in a real Box2D world, with the bodies made in both orders, since the order decides
 * which fixture is A.
 */
public class ContactHandlerTest {
    /**
     * Creates a one-fixture body at (x, y) and disposes the shape once the fixture exists, since
     * Box2D copies it into the fixture; callers pass a fresh shape each time.
     */
    static Body add(World world, BodyDef.BodyType type, float x, float y, Shape shape, boolean sensor, String tag) {
        BodyDef def = new BodyDef();
        def.type = type;
        def.position.set(x, y);
        Body body = world.createBody(def);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.isSensor = sensor;
        body.createFixture(fixture).setUserData(tag);
        shape.dispose();
        return body;
    }

    /** A handler listening to the contacts of a new world. */
    static ContactHandler listen(World world) {
        ContactHandler handler = new ContactHandler(null, new HashMap<>());
        world.setContactListener(handler);
        return handler;
    }

    static CircleShape circle(float radius) {
        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        return shape;
    }

    static PolygonShape box(float halfWidth, float halfHeight) {
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(halfWidth, halfHeight);
        return shape;
    }

    @Test
    public void aTriggerSeesTheBallWhicheverBodyCameFirst() {
        // Loads the native Box2D library, which is needed before the first World is made.
        Box2D.init();
        for (boolean triggerFirst : new boolean[]{true, false}) {
            World world = new World(new Vector2(0, -9.81f), false);
            ContactHandler handler = listen(world);
            if (!triggerFirst) add(world, BodyDef.BodyType.DynamicBody, 0, 0, circle(0.2f), false, "player");
            // A sensor of radius 0.6 around the origin fully contains the player's 0.2 circle, so
            // the two overlap in the first step.
            Body trigger = add(world, BodyDef.BodyType.StaticBody, 0, 0, circle(0.6f), true, "trigger");
            // A negative level fires for any body.
            trigger.setUserData(new ItemData(1, false, false, -1));
            if (triggerFirst) add(world, BodyDef.BodyType.DynamicBody, 0, 0, circle(0.2f), false, "player");
            world.step(1 / 60f, 6, 2);
            // Exactly one hit is expected in both passes, so a trigger that is seen only as
            // fixture A, or seen twice, fails one pass.
            assertEquals("trigger first: " + triggerFirst, 1, handler.getTriggerHits().size);
            world.dispose();
        }
    }

    @Test
    public void aBounceKeepsTheNormalOfTheContactThatAskedForItWhenOthersFollowInTheSameStep() {
        Box2D.init();
        for (boolean sawFirst : new boolean[]{true, false}) {
            World world = new World(new Vector2(0, -9.81f), false);
            ContactHandler handler = listen(world);
            // The ball sits on a saw and touches a wall on its right, both new in one step.
            if (sawFirst) add(world, BodyDef.BodyType.StaticBody, 0, -0.6f, box(1, 0.2f), false, "shipi");
            // The wall spans x 0.4 to 0.8 and the saw's top is at y -0.4, while the ball of radius
            // 0.5 at the origin reaches x 0.5 and y -0.5, so it sinks 0.1 into each.
            add(world, BodyDef.BodyType.StaticBody, 0.6f, 0, box(0.2f, 1), false, "grass");
            if (!sawFirst) add(world, BodyDef.BodyType.StaticBody, 0, -0.6f, box(1, 0.2f), false, "shipi");
            add(world, BodyDef.BodyType.DynamicBody, 0, 0, circle(0.5f), false, "player");
            world.step(1 / 60f, 6, 2);
            // (0, 1) is the saw's upward normal; the wall contact's horizontal normal must not
            // replace it, whichever order the two contacts arrive in.
            assertEquals(0, handler.getBounceVelocity().x, 0.01f);
            assertEquals(1, handler.getBounceVelocity().y, 0.01f);
            world.dispose();
        }
    }
}

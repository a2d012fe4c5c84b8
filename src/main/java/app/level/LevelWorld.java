/*
 * Builds and runs one level of a ball runner: it loads a Tiled map, turns its tile and object
 * layers into Box2D bodies, joints, trigger sensors, timers, switches and levers, then steps the
 * physics and draws the layers each frame. restartLevel disposes the previous map and world,
 * clears the id-keyed tables and calls initLevel, which loads the map and layers, then anchors,
 * the ball, trigger sensors and polygon welds, then type-driven joints, and last the gears, timers
 * and kill triggers that look up the joints and triggers made before them. Map object ids are the
 * shared keys: anchors, joints, triggers, timers, switches and the builder context's bodies and
 * pictures are all looked up by them. At run time update steps the world, then handles trigger
 * hits, timers, levers and switches, and each of these ends in toggleJoint. Map pixel values are
 * divided by 100 to get world units.
 */
package app.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import game.actor.Actor;
import game.actor.AngleTrigger;
import game.actor.AttachedSprite;
import game.actor.BodyVectorPair;
import game.actor.Checkpoint;
import game.actor.Cooldown;
import game.actor.DataHolder;
import game.actor.FinishFlag;
import game.actor.Firework;
import game.actor.ItemData;
import game.actor.PathFollower;
import game.actor.PhysicsSprite;
import game.actor.PlayerBall;
import game.actor.Rope;
import game.actor.Route;
import game.actor.Swinger;
import game.actor.Switch;
import game.actor.TileBody;
import game.actor.WaterTile;

import game.core.ContactHandler;

import com.raldavik.mkenin.runner.RunnerGame;

/**
 * Holds the physics world and every id-keyed table for the level that is loaded. Subclasses can
 * hook in through onToggle, which can take over toggleJoint, and createLayers, which loadMap calls
 * before any layer is loaded.
 */
public class LevelWorld {

    /**
     * Static box along the bottom of the world, made by createGround on each restart. createLift
     * uses it as the fixed body of every lift joint, and createWheel falls back to it when
     * connectto matches neither an anchor nor a body.
     */
    Body groundBody;
    /**
     * Null until the first restartLevel; a new World replaces it on each restart, and the old one
     * is disposed first.
     */
    protected World world;
    /**
     * Made anew in loadMap for each level and installed as the world's contact listener; every
     * query method below (foot, ground, bounce, water, chest, jump pads) just passes through to
     * it.
     */
    ContactHandler contactHandler;
    /**
     * The loaded Tiled map; disposed on restart and in dispose.
     */
    private TiledMap map;
    /**
     * Tile width in map pixels, read from the map's "tilewidth" property; all tile positions and
     * sizes are multiples of it.
     */
    private float tileSize;
    /**
     * Kept across restarts; loadMap disposes the old renderer before making a new one bound to the
     * given batch.
     */
    private OrthogonalTiledMapRenderer mapRenderer;
    /**
     * The player ball made by createBall in initLevel; update passes its body to
     * context.updateActors, so update needs a level to be loaded first.
     */
    PlayerBall ball;
    /**
     * The level builder that owns the actor layers, bodies by id, pictures, ropes, paths, start
     * and finish positions. It is read from loadMap onwards, so it has to be set before the first
     * restartLevel.
     */
    LevelBuilder context;
    /**
     * Set first to the map width in tiles times tileSize (200 tiles of 64 px give 12800), then
     * overwritten at the end of loadMap with context.minFinishX.
     */
    public float levelWidth;
    /**
     * Water state of the previous updateWater call, so the water sound plays only on the frame the
     * ball enters.
     */
    boolean inWater = false;
    // Анкоры и суставы для построения карты
    Map<Integer, BodyVectorPair> anchors = new HashMap<>();
    // Суставы (ключи совпадают с id)
    Map<Integer, Joint> joints = new HashMap<>();
    /**
     * Trigger data by the trigger object's map id. Besides processTriggers, it is read by
     * unclickTrigger, updateTimers (a timer can fire a trigger) and createKillTrigger.
     */
    Map<Integer, ItemData> triggers = new HashMap<>();
    /**
     * Timers by map id; toggleJoint checks this table first, so a group id that names a timer
     * switches the timer on or off.
     */
    Map<Integer, Cooldown> timers = new HashMap<>();
    /**
     * Keyed by the actor id given as the kill trigger's connectto, which processContacts compares
     * with getActorId of each picked-up actor.
     */
    Map<Integer, DataHolder> killTriggers = new HashMap<>();
    /**
     * Lever angle triggers made by createLever; updatePendingLinks walks all of them every frame
     * and never removes any.
     */
    private final Array<AngleTrigger> pendingLinks = new Array<>();
    /**
     * Buttons that have a connectto target, by their map id; updateSwitches polls them and
     * unclickTrigger can release them.
     */
    private final Map<Integer, Switch> switches = new HashMap<>();


    /**
     * Grows while tiles are scanned to the highest tile row's y plus one tile plus a 320 px
     * margin; restartLevel resets it to 0.
     */
    float levelHeight = 0;
    /**
     * restartLevel sets this to 10280, then tile scanning lowers it to the smallest occupied row y
     * plus 1.
     */
    public float topLimit = 1280;
    /**
     * Id of the anchor createAnchor made last. Anchors made on the fly by createLift, createButton
     * and createLever use lastAnchorId + 1000 as their id and then read anchors.get(lastAnchorId)
     * back.
     */
    int lastAnchorId = -1;
    /**
     * Ball diameter-scale value in pixels: the solid circle gets radius ballSize / 100 = 0.45
     * world units, the foot sensor half that.
     */
    public float ballSize = 45;

    /**
     * Advanced in update by rotationSpeed * delta * 1.5 and set back to 0 once it reaches 360.
     */
    float rotation = 0;
    float rotationSpeed = 1;

    /**
     * Level number loaded last; restartLevel disposes deferred assets only when the new number
     * differs from it.
     */
    int currentLevel = -1;
    /**
     * Map flags read in loadMap; they are reset to false before reading so a value from the
     * previous level does not carry over.
     */
    public boolean fullRestart = false;
    public boolean ignoreAfterNewPoint = false;
    /**
     * Read from the map property "enemyminus" and subtracted in getRemainingEnemies.
     */
    int enemyMinus = 0;
    /**
     * Index of the map layer named "ball", set in loadMap; it is not reset on restart.
     */
    public int ballIndex = -1;
    /**
     * Index of the "buttonback" layer, or -1. With -1, render draws switch bases before every
     * layer; otherwise at that layer.
     */
    int buttonBackIndex = -1;

    RunnerGame game;
    /**
     * Both programs share the same vertex shader and differ only in the fragment shader.
     */
    ShaderProgram shader;
    ShaderProgram underwaterShader;

    /**
     * Reads three shader sources from internal files and compiles two programs. If either fails to
     * compile, its log goes to standard error and the process exits at once.
     */
    public LevelWorld(RunnerGame game) {
        this.game = game;
        String vertexShader = Gdx.files.internal("shaders/vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal("shaders/fragment.glsl").readString();
        String underwater = Gdx.files.internal("shaders/underwater.glsl").readString();

        // With pedantic off, libGDX does not throw when a uniform or attribute set by the caller
        // is absent from the compiled shader.
        ShaderProgram.pedantic = false;
        shader = new ShaderProgram(vertexShader, fragmentShader);

        if (!shader.isCompiled()) {
            System.err.println(shader.getLog());
            System.exit(0);
        }
        // Reuses the same vertex source with the underwater fragment source.
        underwaterShader = new ShaderProgram(vertexShader, underwater);
        if (!underwaterShader.isCompiled()) {
            System.err.println(underwaterShader.getLog());
            System.exit(0);
        }
    }

    /**
     * Moves a body so that its local corner (-halfWidth, -halfHeight) sits at (centerX, centerY)
     * and then turns it by -angleDeg degrees about that corner rather than about its centre. Body
     * position is only the origin, so the corner is pinned by placing, rotating and shifting back
     * by the corner's drift.
     */
    private void placeRotated(Body body, float centerX, float centerY,
                              float halfWidth, float halfHeight, float angleDeg) {
        // Центрируем тело и фиксируем его точку привязки
        body.setTransform(centerX + halfWidth, centerY + halfHeight, 0f);
        // After the first setTransform at angle 0, this corner maps exactly to (centerX, centerY).
        Vector2 local = new Vector2(-halfWidth, -halfHeight);
        Vector2 initialWorld = body.getWorldPoint(local).cpy();

        // Box2D angles are counter-clockwise radians, so negating makes a positive angleDeg turn
        // clockwise; 90 degrees gives -pi/2.
        float angleRad = (float) Math.toRadians(-angleDeg);
        body.setTransform(body.getPosition(), angleRad);

        // Корректируем позицию так, чтобы привязка совпала
        Vector2 rotatedWorld = body.getWorldPoint(local).cpy();
        // Shift by initialWorld - rotatedWorld puts the corner back where it was. With angle 0, as
        // in resetBall, the shift is zero and the centre stays at (centerX + halfWidth, centerY +
        // halfHeight).
        body.setTransform(body.getPosition().add(initialWorld).sub(rotatedWorld), angleRad);
    }

    /**
     * Static box one screen width wide and 1 world unit tall, centred at y 0.5, so it covers y
     * from 0 to 1.
     */
    private void createGround() {
        float groundWidth = RunnerGame.screenWidth;
        BodyDef groundBodyDef = new BodyDef();

        groundBodyDef.type = BodyDef.BodyType.StaticBody;
        // setAsBox takes half extents, so these same halves give the full width and the 1-unit
        // height.
        groundBodyDef.position.set(groundWidth * 0.5f, 0.5f);
        groundBody = world.createBody(groundBodyDef);
        PolygonShape groundBox = new PolygonShape();
        groundBox.setAsBox(groundWidth * 0.5f, 0.5f);
        groundBody.createFixture(groundBox, 0.0f);
        groundBox.dispose();
    }

    /**
     * Builds the ball as two dynamic bodies: a solid circle with user data "player" and radius
     * ballSize / 100, and a separate sensor circle "foot" with half that radius, placed lower.
     * Both bodies go to the PlayerBall, which is also set as the solid body's user data.
     */
    private PlayerBall createBall(int startIndex) {
        BodyDef circle = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        circle.type = BodyDef.BodyType.DynamicBody;
        circle.angularDamping = 3;
        fixtureDef.friction = 2;
        fixtureDef.density = 0.5555555555555556f;
        fixtureDef.restitution = 0.05f;
        // With start positions, startIndex must be a valid index. For right edge 300 and posY 500
        // the ball centre is (3.0, 5.0 - 0.225) = (3.0, 4.775).
        if (context.startPositions.size > 0) {
            circle.position.set(
                    context.startPositions.get(startIndex).getRightEdge() / 100,
                    (context.startPositions.get(startIndex).getPosY() / 100 - ballSize / 2 / 100));
        } else {
            // Without start positions the ball starts at x 1, half a ball radius below y 5.
            circle.position.set(1, 5 - ballSize / 2 / 100);
        }
        // The definition of the circle which is part of the ball.
        Body circleBody = world.createBody(circle);
        Shape circleShape = new CircleShape();
        circleShape.setRadius(ballSize / 100);
        fixtureDef.shape = circleShape;
        fixtureDef.filter.categoryBits = 0x0008;
        fixtureDef.filter.maskBits = 1970;
        circleBody.createFixture(fixtureDef).setUserData("player");
        // This body never sleeps, so forces and contacts keep reaching it even at rest.
        circleBody.setSleepingAllowed(false);
        circleShape.dispose();

        BodyDef circleSensor = new BodyDef();
        FixtureDef sensorDef = new FixtureDef();

        circleSensor.type = BodyDef.BodyType.DynamicBody;
        if (context.startPositions.size > 0) {
            circleSensor.position.set(
                    context.startPositions.get(startIndex).getRightEdge() / 100,
                    (context.startPositions.get(startIndex).getPosY() / 100 - ballSize / 100));
        } else
            circleSensor.position.set(1, 5);
        // The foot sensor starts a full radius (0.45) below the start y, lower than the solid
        // circle, which is 0.225 below.
        Body sensorBody = world.createBody(circleSensor);
        Shape sensor = new CircleShape();
        sensorDef.shape = sensor;
        sensor.setRadius(ballSize * 0.5f / 100);
        sensorDef.filter.categoryBits = 0x0040;
        sensorDef.filter.maskBits = 1318;
        sensorDef.isSensor = true;
        sensorBody.createFixture(sensorDef).setUserData("foot");
        sensor.dispose();

        // The last argument is game.pendingLevel when it is 0 or more, otherwise game.maskActive.
        PlayerBall ball = new PlayerBall(circleBody, sensorBody, game, ballSize, ballSize, game.pendingLevel >= 0 ? game.pendingLevel : game.maskActive);
        circleBody.setUserData(ball);

        return ball;
    }

    /**
     * Makes one static box body per non-empty cell of a tile layer, and widens levelHeight and
     * topLimit as computeTileBounds does. disp moves each box down by disp / 3.3 and shrinks its
     * half height by disp / 2.6. For tileSize 64 on the "zero" layer, disp is 0.64 * 0.2 = 0.128,
     * so the box centre drops by about 0.039 and the half height becomes 0.32 - 0.049 = 0.271.
     */
    void createTileBodies(TiledMapTileLayer layer, final short category, final String uData, float disp, boolean isSecondType) {
        BodyDef grassBodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        // Float loop counters are cast to int for getCell; the cell's world centre is ((x + 0.5) *
        // tileSize / 100, (y + 0.5) * tileSize / 100).
        for (float y = 0; y < layer.getHeight(); y++) {
            for (float x = 0; x < layer.getWidth(); x++) {
                TiledMapTileLayer.Cell cell = layer.getCell((int) x, (int) y);
                if (cell != null) {
                    if (cell.getTile() != null) {
                        grassBodyDef.type = BodyDef.BodyType.StaticBody;
                        float sy = y * tileSize;
                        // A tile row at y 30 with tileSize 64 gives sy 1920, so levelHeight
                        // becomes at least 1920 + 64 + 320 = 2304.
                        if (sy + tileSize + 320 > levelHeight) {
                            levelHeight = sy + tileSize + 320;
                        }
                        if (sy < (topLimit)) {
                            topLimit = sy + 1;
                        }
                        // grassBodyDef and fixtureDef are reused for every cell; each field the
                        // fixture needs is set again in every iteration so nothing leaks between
                        // cells or between the two blocks.
                        grassBodyDef.position.set((x + 0.5f) * tileSize / 100, (y + 0.5f) * tileSize / 100 - disp / 3.3f);

                        // With isSecondType the upper box is narrowed to 90% of the tile width and
                        // a second body adds a full-width box at 90% height; every caller in this
                        // file passes false, so only the single box is built here.
                        final float indent = isSecondType ? 0.9f : 1;

                        PolygonShape upBlock = new PolygonShape();
                        upBlock.setAsBox(indent * tileSize / 2 / 100, (tileSize / 2) / 100 - disp / 2.6f);
                        fixtureDef.shape = upBlock;
                        fixtureDef.friction = .5f;
                        fixtureDef.filter.categoryBits = category;
                        // All mask bits set: these tiles collide with every category.
                        fixtureDef.filter.maskBits = ~0;
                        fixtureDef.isSensor = false;
                        fixtureDef.restitution = 0.1f;
                        Body grassGroundBody = world.createBody(grassBodyDef);
                        grassGroundBody.createFixture(fixtureDef).setUserData(uData);

                        // The second body reuses grassBodyDef, so it sits at the same position as
                        // the first.
                        if (isSecondType) {
                            PolygonShape downBlock = new PolygonShape();
                            downBlock.setAsBox((tileSize / 2) / 100, tileSize * .9f / 2 / 100 - disp / 2.6f);
                            fixtureDef.shape = downBlock;
                            fixtureDef.friction = .1f;

                            fixtureDef.filter.categoryBits = category;
                            fixtureDef.filter.maskBits = ~0;
                            fixtureDef.isSensor = false;
                            fixtureDef.restitution = 0.1f;
                            grassGroundBody = world.createBody(grassBodyDef);
                            grassGroundBody.createFixture(fixtureDef).setUserData(uData);

                            downBlock.dispose();
                        }

                        upBlock.dispose();
                    }
                }
            }
        }
    }

    /**
     * Builds a Cooldown from a "timer" map object: target from connectto (default -1), interval
     * from "time" (default 1) and start delay from "startdelay" (default 0), plus optional on,
     * ticks, reverse and speedMul settings. The casts unbox Object values, so a property stored
     * with another type throws ClassCastException.
     */
    void addTimer(MapObject gameObject) {
        int connectTo = gameObject.getProperties().containsKey("connectto") ? (int) gameObject.getProperties().get("connectto") : -1;
        float delay = gameObject.getProperties().containsKey("startdelay") ? (float) gameObject.getProperties().get("startdelay") : 0;
        float interval = gameObject.getProperties().containsKey("time") ? (float) gameObject.getProperties().get("time") : 1;
        Cooldown coolDown = new Cooldown(connectTo, interval, delay);
        if (gameObject.getProperties().containsKey("on")) {
            coolDown.enabled = (boolean) gameObject.getProperties().get("on");
        }
        if (gameObject.getProperties().containsKey("ticks")) {
            coolDown.count = (int) gameObject.getProperties().get("ticks");
        }
        if (gameObject.getProperties().containsKey("reverse")) {
            coolDown.reverse = (boolean) gameObject.getProperties().get("reverse");
        }
        if (gameObject.getProperties().containsKey("speedMul")) {
            coolDown.speedMul = (float) gameObject.getProperties().get("speedMul");
        }
        // Stored under the timer's own id, which toggleJoint can use to switch the timer itself on
        // and off.
        timers.put((Integer) gameObject.getProperties().get("id"), coolDown);
    }

    /**
     * Turns each object of the "triggers" layer into a static circular sensor with fixture user
     * data "trigger" and an ItemData as body user data. A missing layer means the level has no
     * triggers.
     */
    void createTriggers() {
        // Looked up by name; null when the map has no such layer, which the next line handles.
        MapLayer layer = map.getLayers().get("triggers");
        if (layer == null) return;

        BodyDef triggerDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();

        for (MapObject gameObject : layer.getObjects()) {
            triggerDef.type = BodyDef.BodyType.StaticBody;
            // x and y become world units here, while width stays in pixels and is divided below.
            float x = (float) gameObject.getProperties().get("x") / 100,
                    y = (float) gameObject.getProperties().get("y") / 100,
                    cellWidth = (float) gameObject.getProperties().get("width");
            int connectTo = gameObject.getProperties().containsKey("connectto") ? (int) gameObject.getProperties().get("connectto") : -1;

            // Width is used for both axes and height is not read: x 320, y 640, width 64 gives
            // centre (3.52, 6.72) and radius 0.32.
            triggerDef.position.set(x + cellWidth / 2 / 100, y + cellWidth / 2 / 100);
            Body triggerBody = world.createBody(triggerDef);
            Shape circle = new CircleShape();
            circle.setRadius(cellWidth / 2 / 100);
            fixtureDef.filter.categoryBits = 0x0020;
            fixtureDef.shape = circle;
            fixtureDef.isSensor = true;

            // The fixture user data "trigger" marks the fixture, while the ItemData set on the
            // body below carries the settings.
            Fixture fixture = triggerBody.createFixture(fixtureDef);
            fixture.setUserData("trigger");

            // Trigger bodies start asleep; they are static sensors.
            triggerBody.setSleepingAllowed(true);
            triggerBody.setAwake(false);

            boolean singleUse = gameObject.getProperties().containsKey("oneclick") ? (boolean) gameObject.getProperties().get("oneclick") : false;

            boolean reverse = false;
            if (gameObject.getProperties().containsKey("reverse")) {
                reverse = (boolean) gameObject.getProperties().get("reverse");
            }

            int limitCount = -1;
            if (gameObject.getProperties().containsKey("limitcontact")) {
                limitCount = (int) gameObject.getProperties().get("limitcontact");
            }

            // connectto is the group the trigger toggles; oneclick, reverse and limitcontact
            // default to false, false and -1.
            ItemData item = new ItemData(connectTo, singleUse, reverse, limitCount);
            if (gameObject.getProperties().containsKey("unclicktrigger")) {
                item.unclickTrigger = (int) gameObject.getProperties().get("unclicktrigger");
            }
            if (gameObject.getProperties().containsKey("unclicktrigger2")) {
                item.unclickTrigger2 = (int) gameObject.getProperties().get("unclicktrigger2");
            }
            if (gameObject.getProperties().containsKey("defaultclick")) {
                item.clicked = (boolean) gameObject.getProperties().get("defaultclick");
            }
            if (gameObject.getProperties().containsKey("speedMul")) {
                item.speedMul = (float) gameObject.getProperties().get("speedMul");
            }
            if (gameObject.getProperties().containsKey("destroy")) {
                item.destroy = (boolean) gameObject.getProperties().get("destroy");
            }
            // The same ItemData object goes on the body and into triggers, so a change to clicked
            // is seen through both.
            triggerBody.setUserData(item);
            circle.dispose();
            triggers.put((Integer) gameObject.getProperties().get("id"), item);
        }
    }

    /**
     * Tears down the loaded level, if any, and builds level i from scratch. Pending contact data
     * is cleared before the world is disposed, since it refers to that world's bodies. The ground
     * body, bounds and id tables are reset before initLevel so the new map's objects find only
     * their own entries.
     */
    public void restartLevel(int i, SpriteBatch batch, LevelBuilder.TypeListener listener) {
        if (world != null) {
            contactHandler.clearTriggerHits();
            contactHandler.resetFootContacts();
            contactHandler.clearBounce();
            map.dispose();
            world.dispose();
            // Deferred assets are released only when switching to another level number; replaying
            // the same level keeps them.
            if (currentLevel != i) RunnerGame.assetManager.disposeDeferred();
            context.updateLayers();
        }
        // Analytics event for every start or restart, with the level number in the name.
        game.logEvent("runnerball2", "level_" + i, "level_" + i);
        currentLevel = i;
        // Earth-like gravity pointing down; the second argument is the doSleep flag, false here.
        world = new World(new Vector2(0, -9.81f), false);
        world.setAutoClearForces(true);
        // Made before initLevel because lifts use groundBody and wheels fall back to it.
        createGround();
        levelHeight = 0;
        topLimit = 10280;
        // Everything keyed by map object ids is cleared, so no entry of the previous level acts on
        // this one.
        lastAnchorId = -1;
        buttonBackIndex = -1;
        anchors.clear();
        joints.clear();
        triggers.clear();
        killTriggers.clear();
        timers.clear();
        pendingLinks.clear();
        switches.clear();
        initLevel(i, batch, listener);
    }

    /**
     * Linear search over every layer in order, returning the first actor whose collidesWith
     * accepts the body, or null when none does. Its cost grows with the number of actors, and it
     * runs during loading and for each water body in updateWater.
     */
    Actor findHandler(Body body) {
        for (Array<Actor> layer : context.layers) {
            for (Actor actor : layer)
                if (actor.collidesWith(body)) return actor;
        }
        return null;
    }

    public PlayerBall getBall() {
        return ball;
    }

    /**
     * Order matters: loadMap fills context.bodies, pictures, ropes, paths and start positions that
     * every later step reads, connect points must exist before joints look up anchors, triggers
     * must exist before kill triggers are made, and joints from loadObjectsByType must exist
     * before createGear in loadBodiesByType reads them.
     */
    void initLevel(int i, SpriteBatch batch, LevelBuilder.TypeListener listener) {
        loadMap(i, batch, listener);
        // Connect points are created before any auto anchor, so ids made later as lastAnchorId +
        // 1000 start from the last connect point id.
        createConnectPoints();
        // The ball always starts at start position 0 on a fresh load.
        ball = createBall(0);

        // createPolygons welds every object typed "polygon" before the other typed objects are
        // joined.
        createTriggers();
        createPolygons();
        loadObjectsByType();
        // Second pass for gears, timers and kill triggers.
        loadBodiesByType();
    }

    /**
     * Each object is handed to the builder with the layer index i, so the actor it makes lands in
     * that layer.
     */
    void loadObjects(int i, MapObjects objects, LevelBuilder.TypeListener listener) {
        for (MapObject mapObject : objects) {
            context.addShape(i, mapObject, listener);
        }
    }

    /**
     * Loads "maps/winter_<id>.tmx", or "maps/summer_<id>.tmx" when that fails. If both fail, the
     * stack trace is printed, the app is asked to exit and the method returns. Otherwise it reads
     * the level flags and sizes, makes a new renderer, calls createLayers, installs a new contact
     * handler and loads each layer in map order.
     */
    void loadMap(int levelId, SpriteBatch batch, LevelBuilder.TypeListener listener) {
        // Загрузить карту по её ресурсу.
        TmxMapLoader loader = new TmxMapLoader();
        try {
            // Any exception from the first load, not only a missing file, leads to the summer
            // attempt.
            map = loader.load("maps/winter_" + levelId + ".tmx");
        } catch (Exception ex) {
            try {
                map = loader.load("maps/summer_" + levelId + ".tmx");
            } catch (Exception ex1) {
                ex1.printStackTrace();
                Gdx.app.exit();
                return;
            }
        }
        // Defaults are restored before the optional map properties are read.
        fullRestart = false;
        ignoreAfterNewPoint = false;
        enemyMinus = 0;
        if (map.getProperties().containsKey("fullrestart"))
            fullRestart = (boolean) map.getProperties().get("fullrestart");
        if (map.getProperties().containsKey("ignoreafternewpoint"))
            ignoreAfterNewPoint = (boolean) map.getProperties().get("ignoreafternewpoint");
        if (map.getProperties().containsKey("enemyminus"))
            enemyMinus = (int) map.getProperties().get("enemyminus");

        // Stored as int in the map properties and widened to float here; the cast throws if the
        // property has another type.
        tileSize = (int) map.getProperties().get("tilewidth");
        levelWidth = (int) map.getProperties().get("width") * tileSize;
        // The old renderer is tied to the old map, so it is disposed before a renderer for the new
        // map is made.
        if (mapRenderer != null) mapRenderer.dispose();
        mapRenderer = new OrthogonalTiledMapRenderer(map, batch);

        MapLayers layers = map.getLayers();
        // Runs before any loadLayer call, which writes context.layers[i] for each layer, so
        // context.layers must have at least getCount() slots by then.
        createLayers(layers.getCount(), batch);
        // A new ContactHandler is made for each level and installed on the new world. Methods that
        // read contactHandler before the first restartLevel would fail.
        contactHandler = new ContactHandler(game, context.bodies);
        world.setContactListener(contactHandler);

        // Layer indices are recorded by name here and used by render: "ball" for where the ball is
        // drawn, "buttonback" for where switch bases are drawn.
        for (int i = 0; i < layers.getCount(); i++) {
            MapLayer layer = layers.get(i);
            if (layer.getName().equals("ball")) {
                ballIndex = i;
            }
            if (layer.getName().equals("buttonback")) {
                buttonBackIndex = i;
            }
            loadLayer(i, layer, listener);
        }
        // The final level width is the smallest finish x known to the builder after all layers are
        // loaded.
        levelWidth = context.minFinishX;
    }

    /**
     * Loads one map layer into context.layers[i]. Tile layers named "zero" or "fullsizetile", or
     * with fullsize true, get physics boxes per cell. Other tile layers only widen the bounds and,
     * when picturesonly is false, load their attached objects. Object layers always load their
     * objects.
     */
    void loadLayer(int i, MapLayer layer, LevelBuilder.TypeListener listener) {
        // Every layer gets a fresh actor list, even a tile layer that adds no actors, so layer
        // indices match map indices.
        context.layers[i] = new Array<>();
        if (layer instanceof TiledMapTileLayer) {
            String layerName = layer.getName();
            float levelShift = 0;
            if (layer.getProperties().containsKey("dy")) {
                levelShift = (float) layer.getProperties().get("dy");
            }
            // picturesonly defaults to true: a tile layer's objects are skipped unless the layer
            // sets it to false.
            boolean picturesOnly = layer.getProperties().containsKey("picturesonly") ? (boolean) layer.getProperties().get("picturesonly") : true;
            boolean fullTile = layer.getProperties().containsKey("fullsize") ? (boolean) layer.getProperties().get("fullsize") : false;
            // These two names force full tiles and object loading whatever the properties say.
            if (layerName.equals("zero") || layerName.equals("fullsizetile")) {
                picturesOnly = false;
                fullTile = true;
            }
            // disp is tileSize / 100 * levelShift: a "fullsizetile" layer with dy 0.5 and tileSize
            // 64 gives 0.32.
            if (fullTile) {
                if (layerName.equals("zero")) {
                    // The "zero" layer always uses shift 0.2, overriding any dy property.
                    levelShift = 0.2f;
                    createTileBodies(
                            (TiledMapTileLayer) layer, (short) 0x02, "grass", tileSize / 100 * levelShift, false);
                } else {
                    createTileBodies((TiledMapTileLayer) layer, (short) 0x02, "grass", tileSize / 100 * levelShift, false);
                }
            } else {
                // Tile layers without bodies still count toward levelHeight and topLimit.
                computeTileBounds((TiledMapTileLayer) layer);
                if (!picturesOnly && layer.getObjects().getCount() > 0) {
                    loadObjects(i, layer.getObjects(), listener);
                }
            }
        } else {
            // Object layers go straight to the builder with their index.
            loadObjects(i, layer.getObjects(), listener);
        }
    }

    /**
     * Prismatic joint that lets body1 slide against body2 along (directionX, directionY), limited
     * to 0..0.15 world units. The motor speed is motorPower * -0.1, so springspeedmul 1 gives
     * -0.1, with max force 0.5. The joint is stored under id so toggleJoint can switch its motor.
     */
    void createSpring(Body body1, int id, Body body2, Vector2 anchor, float directionX, float directionY, boolean enableMotor, float motorPower) {
        PrismaticJointDef prismaticJointDef = new PrismaticJointDef();
        prismaticJointDef.initialize(body1, body2, anchor, new Vector2(directionX, directionY));
        prismaticJointDef.enableLimit = true;
        prismaticJointDef.upperTranslation = 0.15f;
        prismaticJointDef.lowerTranslation = 0.0f;
        prismaticJointDef.collideConnected = false;
        prismaticJointDef.enableMotor = enableMotor;
        // The motor speed is set even when the motor starts disabled, so toggleJoint can later
        // switch it on at this speed.
        prismaticJointDef.motorSpeed = motorPower * -0.1f;
        prismaticJointDef.maxMotorForce = 0.5f;
        if (enableMotor) {
            body1.setAwake(true);
        }
        body1.setSleepingAllowed(true);
        Joint prismaticJoint = world.createJoint(prismaticJointDef);
        joints.put(id, prismaticJoint);
    }

    /**
     * Index of the layer holding this exact actor, compared by identity, or -1 when no layer has
     * it.
     */
    int indexOfLayer(Actor actor) {
        int i = 0;
        for (Array<Actor> actors : context.layers) {
            // The identity flag means only the same object matches, not an equal one.
            if (actors.contains(actor, true)) return i;
            i++;
        }
        return -1;
    }

    /**
     * Puts the player body back at start position num with angle 0 and no velocity. placeRotated
     * pins the lower-left corner, so for right edge 300 and posY 500 the centre ends at (3.0 +
     * 0.45, 5.0 - 0.45 + 0.45) = (3.45, 5.0).
     */
    public void resetBall(PlayerBall player, int num) {
        placeRotated(
                player.body,
                context.startPositions.get(num).getRightEdge() / 100,
                (context.startPositions.get(num).getPosY() / 100 - ballSize / 100),
                ballSize / 100,
                ballSize / 100,
                0);
        // Clearing both velocities keeps momentum from before the reset from carrying into the new
        // start.
        player.body.setLinearVelocity(0, 0);
        player.body.setAngularVelocity(0);
        player.resetCooldown();
    }

    /**
     * Revolute joint with angle limits angleDown..angleUp in radians, stored under id. A motor is
     * added only when motorPower is above 0: it turns at +3 when angleUp is 0 and at -3 otherwise,
     * with max torque motorPower * 0.3, so springpower 1 gives 0.3.
     */
    void createRevoluteJoint(Body body, int id, Body groundBody, Vector2 anchor, float angleDown, float angleUp, float motorPower) {
        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
        revoluteJointDef.initialize(body, groundBody, anchor);
        revoluteJointDef.collideConnected = false;

        revoluteJointDef.enableLimit = true;
        revoluteJointDef.upperAngle = angleUp;
        revoluteJointDef.lowerAngle = angleDown;

        // motorPower 0 or below leaves the joint free inside its limits.
        if (motorPower > 0) {
            revoluteJointDef.enableMotor = true;
            // The sign sends the lever toward its 0 limit; updatePendingLinks rewrites the speed
            // every frame anyway.
            if (angleUp == 0) revoluteJointDef.motorSpeed = 3;
            else revoluteJointDef.motorSpeed = -3;
            revoluteJointDef.maxMotorTorque = motorPower * 0.3f;
        }

        Joint revoluteJoint = world.createJoint(revoluteJointDef);
        joints.put((id), revoluteJoint);
    }

    /**
     * Re-arms a trigger or switch by id: a trigger gets clicked false, a switch gets pressed
     * false. Triggers are looked up first, so a switch sharing a trigger's id is never reached.
     * Negative ids mean "none" and are ignored.
     */
    void unclickTrigger(int uid) {
        if (uid < 0) return;
        // An id matching neither a trigger nor a switch changes nothing.
        ItemData trigger = triggers.get(uid);
        if (trigger != null) {
            trigger.clicked = false;
        } else {
            Switch sw = switches.get(uid);
            if (sw != null) {
                sw.pressed = false;
            }
        }
    }

    /**
     * A switch acts only when all three hold: it is not a spent one-shot, it has moved, and it is
     * either pressed or marked unclick. When it acts, it wakes the target body, toggles the
     * target group and plays its sound if it has one.
     */
    void updateSwitches() {
        for (Switch sw : switches.values()) {
            // A one-shot switch that is pressed is skipped for good until unclickTrigger clears
            // its pressed flag.
            if ((sw.pressed && sw.onceOnly) || !sw.checkMoved() || (!sw.pressed && !sw.unclick)) continue;

            if (context.bodies.get(sw.target) != null) context.bodies.get(sw.target).setAwake(true);
            // -1 as speedMul means no scaling; the switch's own unclickTrigger is released once
            // the target has been toggled.
            toggleJoint(sw.target, sw.destroy, sw.reverse, -1, sw.unclickTrigger);
            if (sw.sound != null) RunnerGame.playSoundByName(sw.sound);
        }
    }

    /**
     * For each lever, a lever inside its trigger range with a target toggles that target and
     * leaves its motor untouched this frame. Otherwise, and also when the range is hit but the
     * target is negative, the lever's motor speed is set to -3 or +3 depending on isBelowLast, so
     * the motor pushes the lever back every frame.
     */
    void updatePendingLinks() {
        Iterator<AngleTrigger> itr = pendingLinks.iterator();
        while (itr.hasNext()) {
            AngleTrigger trigger = itr.next();
            // checkRange is asked on every frame, so whether a lever toggles again while it stays
            // in range depends on AngleTrigger.
            if (trigger.checkRange()) {
                if (trigger.target >= 0) {
                    if (context.bodies.get(trigger.target) != null)
                        context.bodies.get(trigger.target).setAwake(true);
                    toggleJoint(trigger.target, trigger.destroy, trigger.reverse, -1, trigger.unclickTrigger);
                    continue;
                }
            }
            // trigger.leverId is the lever's own group id, under which createRevoluteJoint stored
            // a RevoluteJoint.
            if (trigger.isBelowLast()) {
                ((RevoluteJoint) joints.get(trigger.leverId)).setMotorSpeed(-3);
            } else {
                ((RevoluteJoint) joints.get(trigger.leverId)).setMotorSpeed(3);
            }
        }

    }

    /**
     * When a timer ticks, it fires the trigger with its index if there is one. Otherwise it
     * toggles the joint group directly, using reverse as the reverse flag and speedMul as the speed
     * multiplier.
     */
    void updateTimers(float delta) {
        // Each timer is ticked with the frame delta; on a frame where tick returns true, the
        // timer's target decides what happens.
        for (Cooldown cd : timers.values()) {
            // The target is looked up as a trigger first, so a timer aimed at a trigger id goes
            // through that trigger's own destroy, reverse and unclick settings.
            if (cd.tick(delta)) {
                ItemData trigger = triggers.get(cd.target);
                if (trigger != null) {
                    fireTrigger(trigger);
                } else {
                    // No destroy and no linked group here; cd.speedMul and cd.reverse steer the
                    // motor as described on toggleJoint.
                    toggleJoint(cd.target, false, cd.reverse, cd.speedMul, -1);
                }
            }
        }
    }

    /**
     * Central switch for group ids. A subclass can take over through onToggle. Otherwise the id is
     * checked in this order: a timer, then an attached picture, then a joint, then a bare body
     * whose user data can be toggled. destroy destroys the joint. Otherwise the motor is
     * switched on or off, scaled by speedMul (a negative speedMul means no scaling) and reversed when
     * reverse is set. linkedgroup is always released at the end, even when nothing matched.
     */
    void toggleJoint(int group, boolean destroy, boolean reverse, float speedMul, int linkedgroup) {
        // When onToggle returns true, nothing below runs, including the release of linkedgroup.
        if (onToggle(group, destroy, reverse, speedMul, linkedgroup)) return;
        // The lookup order means a timer id wins over a picture, joint or body with the same id.
        if (timers.containsKey(group)) {
            timers.get(group).toggleEnabled();
        } else if (context.pictures.containsKey(group)) {
            context.pictures.get(group).visible = !context.pictures.get(group).visible;
        } else {
            Joint j = joints.get(group);
            if (j != null) {
                // destroy ends the joint for good and removes it from joints, so later toggles of
                // this group fall through to the bare-body branch.
                if (destroy) {
                    Body b = context.bodies.get(group);
                    // The body is kept from sleeping so it starts moving once the joint is gone.
                    if (b != null && b.isActive()) b.setSleepingAllowed(false);
                    world.destroyJoint(j);
                    joints.remove(Integer.valueOf(group));
                } else {
                    // Exact class comparison: only RevoluteJoint and PrismaticJoint are handled;
                    // other joint types such as weld, gear or distance are left alone.
                    if (j.getClass() == RevoluteJoint.class) {
                        Body b = context.bodies.get(group);
                        if (b != null && b.isActive()) b.setSleepingAllowed(false);
                        // Trace with the motor on at speed 3, reverse true, speedMul 2: speed
                        // becomes 6, the enable test is false, then reverse gives -6. With the
                        // motor off, reverse false, speedMul -1: no scaling and the motor is
                        // switched on at its stored speed.
                        if (speedMul >= 0 && ((RevoluteJoint) j).isMotorEnabled()) {
                            ((RevoluteJoint) j).setMotorSpeed(((RevoluteJoint) j).getMotorSpeed() * speedMul);
                        }
                        // Revolute motors: a motor that is off is always switched on. A running
                        // motor is switched off only when reverse is false and no speedMul is given.
                        // When reverse is set, a running motor has its direction reversed.
                        if ((!reverse && speedMul < 0) || !((RevoluteJoint) j).isMotorEnabled())
                            ((RevoluteJoint) j).enableMotor(!((RevoluteJoint) j).isMotorEnabled());
                        // Tested after the enable step, so a motor just switched on by this call
                        // is also reversed when reverse is set.
                        if (reverse && ((RevoluteJoint) j).isMotorEnabled())
                            ((RevoluteJoint) j).setMotorSpeed(-((RevoluteJoint) j).getMotorSpeed());
                    } else if (j.getClass() == PrismaticJoint.class) {
                        // Prismatic motors ignore speedMul 1. A speed that is only scaled stays the
                        // same, so any non-negative speedMul still counts as "given" for the enable
                        // test below.
                        if (speedMul >= 0 && ((PrismaticJoint) j).isMotorEnabled() && speedMul != 1) {
                            ((PrismaticJoint) j).setMotorSpeed(((PrismaticJoint) j).getMotorSpeed() * speedMul);
                        }
                        // Trace with speedMul 1, motor on, reverse false: nothing is scaled and
                        // the enable test is false, so the motor stays on unchanged.
                        if ((!reverse && speedMul < 0) || !((PrismaticJoint) j).isMotorEnabled())
                            ((PrismaticJoint) j).enableMotor(!((PrismaticJoint) j).isMotorEnabled());
                        // As for revolute joints, reversing runs after the enable step.
                        if (reverse && ((PrismaticJoint) j).isMotorEnabled())
                            ((PrismaticJoint) j).setMotorSpeed(-((PrismaticJoint) j).getMotorSpeed());
                    }
                }
            } else {
                // если это не joint, ищем тело без сустава
                Body b = context.bodies.get(group);
                // A group with no timer, picture or joint may still name a body; if it has no body
                // either, nothing is toggled.
                if (b != null) {
                    // Only three user data types react; any other user data leaves the toggle with
                    // no effect.
                    Object ud = b.getUserData();
                    if (ud instanceof Swinger) {
                        ((Swinger) ud).toggle();
                    } else if (ud instanceof PathFollower) {
                        ((PathFollower) ud).toggle();
                    } else if (ud instanceof TileBody) {
                        ((TileBody) ud).visible = !((TileBody) ud).visible;
                    }
                }
            }
        }
        // Reached after every branch above, including when the group matched nothing.
        unclickTrigger(linkedgroup);
    }

    /**
     * Passes a trigger's settings to toggleJoint: its target as the group, its destroy and reverse
     * flags, speedMul as the speed multiplier, and unclickTrigger as the trigger to
     * re-arm.
     */
    void fireTrigger(ItemData trigger) {
        toggleJoint(trigger.target, trigger.destroy, trigger.reverse, trigger.speedMul, trigger.unclickTrigger);
    }

    /**
     * layer must be a valid index into context.layers.
     */
    public void addLayer(Actor actor, int layer) {
        context.layers[layer].add(actor);
    }

    /**
     * The last layer is drawn last by render, so actors added here, such as fireworks, appear over
     * the rest.
     */
    public void addLastLayer(Actor actor) {
        context.layers[context.layers.length - 1].add(actor);
    }

    /**
     * Handles bodies reported by the contact handler since the last call. A hit actor that canJump
     * is attached, plays its sound at 30% volume and is reported with index 0. Other hit actors
     * are reported with their layer index. Either way the body is then deactivated so it cannot hit again. Kill
     * triggers fire by actor id after the callback. The list is cleared at the end.
     */
    public void processContacts(ContactCallback callback) {
        // The handler's list of bodies picked up since the last call; it is cleared at the end, so
        // each body is handled once.
        Array<Body> contacts = contactHandler.getPickupBodies();
        for (int i = 0; i < contacts.size; i++) {
            Body b = contacts.get(i);
            int id = -1;
            if (b.getUserData() instanceof Actor) {
                Actor mb = (Actor) b.getUserData();
                // Non-solid actors and bodies without an Actor are ignored, and their id stays -1
                // so no kill trigger can fire for them.
                if (mb.isSolid()) {
                    id = mb.getActorId();
                    // Index 0 tells the callback that an attachable actor was hit rather than
                    // giving a layer.
                    if (mb.canJump()) {
                        mb.onAttached();
                        Sound sound = mb.getDeathSound();
                        if (sound != null) RunnerGame.playSoundAtVolume(sound, 0.3f);
                        callback.onContact(b, 0);
                    } else {
                        callback.onContact(b, indexOfLayer(mb));
                    }
                    // Deactivating takes the body out of the simulation, so it cannot be picked up
                    // again.
                    b.setActive(false);
                }
            }

            // The kill trigger fires its ItemData through fireTrigger, with the same settings as
            // when the ball touches that trigger.
            if (id >= 0 && killTriggers.containsKey(id)) {
                fireTrigger(killTriggers.get(id).getData());
            }
        }
        // Clears the handler's own list rather than a copy taken here.
        contacts.clear();
    }

    /**
     * Decides whether body is in water from the handler's water contacts. Entries whose handler is
     * a WaterTile only have getAlpha called; the body counts as in water only when it appears in
     * the list itself. The "water" sound plays only on the change from out to in: states false,
     * true, true give one sound.
     */
    public void updateWater(Body body) {
        Array<Body> bodies = contactHandler.getWaterBodies();
        boolean hasWater = false;
        for (int i = 0; i < bodies.size; i++) {
            Body b1 = bodies.get(i);
            Actor mb = findHandler(b1);
            // findHandler runs once per water contact on every call.
            if (mb instanceof WaterTile) {
                ((WaterTile) mb).getAlpha();
            } else if (b1 == body)
                hasWater = true;
        }
        // Played only on the rising edge; inWater then stores the new state for the next call.
        if (hasWater && !inWater) RunnerGame.playSoundByName("water");
        inWater = hasWater;
    }

    /**
     * Makes a lift: a new static anchor at the body's centre gets id lastAnchorId + 1000, and a
     * prismatic joint from groundBody to the body slides along (movex, movey). Limits are in
     * pixels: uplimit 200 and downlimit 50 give translations 2.0 and -0.5. The joint is stored
     * under the lift's id.
     */
    void createLift(MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Body body = context.bodies.get(groupId);
        // If the last connect point had id 12, this anchor gets id 1012; with no anchors yet it
        // gets 999.
        createAnchor(
                body.getWorldCenter().x,
                body.getWorldCenter().y,
                lastAnchorId + 1000,
                -1);
        // createAnchor has just set lastAnchorId to the new id, so this reads back the anchor made
        // above.
        if (lastAnchorId >= 0) {
            BodyVectorPair pair = anchors.get(lastAnchorId);
            if (pair != null) {
                float dx = gameObject.getProperties().containsKey("movex") ? (float) gameObject.getProperties().get("movex") : 0;
                float dy = gameObject.getProperties().containsKey("movey") ? (float) gameObject.getProperties().get("movey") : 0;
                PrismaticJointDef jointDef = new PrismaticJointDef();
                // groundBody is bodyA, so translation is measured for the lift body relative to
                // the fixed ground.
                jointDef.initialize(groundBody, body, pair.getVector(), new Vector2(dx, dy));

                if (gameObject.getProperties().containsKey("enablelimit"))
                    jointDef.enableLimit = (boolean) gameObject.getProperties().get("enablelimit");
                // Without enablelimit the limits stay off and uplimit and downlimit are not read.
                if (jointDef.enableLimit) {
                    float upLimit = gameObject.getProperties().containsKey("uplimit") ? (float) gameObject.getProperties().get("uplimit") : 0;
                    float downLimit = gameObject.getProperties().containsKey("downlimit") ? (float) gameObject.getProperties().get("downlimit") : 0;
                    // downlimit is given as a positive distance and negated to become the lower
                    // translation.
                    jointDef.upperTranslation = upLimit / 100;
                    jointDef.lowerTranslation = -downLimit / 100;
                    jointDef.collideConnected = false;
                }
                if (gameObject.getProperties().containsKey("motor"))
                    jointDef.enableMotor = (boolean) gameObject.getProperties().get("motor");
                if (gameObject.getProperties().containsKey("motorspeed"))
                    jointDef.motorSpeed = (float) gameObject.getProperties().get("motorspeed");
                if (gameObject.getProperties().containsKey("motorpower"))
                    jointDef.maxMotorForce = (float) gameObject.getProperties().get("motorpower");

                // A motorised lift is woken so its motor acts from the first step.
                if (jointDef.enableMotor) {
                    body.setAwake(true);
                }
                body.setSleepingAllowed(true);
                Joint j2 = world.createJoint(jointDef);
                joints.put((int) gameObject.getProperties().get("id"), j2);
            }
        }
    }

    /**
     * Looks up the picture with this object's id and, when connectto is above 0, attaches it to
     * that body with the speed and mass of the actor that handles it. The body at connectto must
     * have a handler.
     */
    void attachPicture(MapObject gameObject) {
        int pictureId = (int) gameObject.getProperties().get("id");
        AttachedSprite actor = context.pictures.get(pictureId);
        if (gameObject.getProperties().containsKey("connectto")) {
            int connectTo = (int) gameObject.getProperties().get("connectto");
            // connectto 0 or below leaves the picture unattached.
            if (connectTo > 0) {
                Body body = context.bodies.get(connectTo);
                Actor mb = findHandler(body);
                actor.attach(body, mb.getSpeed(), mb.getMass());
            }
        }
    }

    /**
     * Releases shaders, renderer, deferred assets, map and world, then lets the builder update its
     * layers. Map and world are checked for null; the shaders and renderer are disposed without a
     * check.
     */
    public void dispose() {
        underwaterShader.dispose();
        shader.dispose();
        mapRenderer.dispose();
        RunnerGame.assetManager.disposeDeferred();
        if (map != null) {
            map.dispose();
        }
        if (world != null) {
            world.dispose();
        }
        context.updateLayers();
    }

    /**
     * Welds the body with this object's id to the body at connectto, anchored at that second
     * body's centre, and stores the weld under the object's id. A missing or non-positive
     * connectto, or no body for it, leaves the body unjoined.
     */
    void createWeldJoint(MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Body body1 = context.bodies.get(groupId);
        if (gameObject.getProperties().containsKey("connectto")) {
            int bindTo = (int) gameObject.getProperties().get("connectto");
            if (bindTo > 0) {
                Body body2 = context.bodies.get(bindTo);
                if (body2 != null) {
                    WeldJointDef jointDef = new WeldJointDef();
                    jointDef.collideConnected = false;
                    // The anchor point is body2's world centre, so the two bodies stay in their
                    // current relative pose.
                    jointDef.initialize(body1, body2, body2.getWorldCenter());
                    Joint j2 = world.createJoint(jointDef);
                    joints.put((int) gameObject.getProperties().get("id"), j2);
                }
            }
        }
    }

    /**
     * Passes through to the contact handler.
     */
    public Array<Body> getChestBodies() {
        return contactHandler.getChestBodies();
    }

    /**
     * Joins a rope's end segments to their anchors with revolute joints. connectstart ties the
     * segment from rope.lastSegment() and connectend the one from rope.firstSegment(). Each end
     * looks up an anchor first, using its stored body and point, and otherwise the body with that
     * id at its centre. Angle limits are taken as radians without conversion.
     */
    void createRope(MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Rope rope = context.ropes.get(groupId);
        // The start joint is stored under the connectstart id, not the rope's id, so toggleJoint
        // reaches it by that id.
        if (gameObject.getProperties().containsKey("connectstart")) {
            int connectStart = (int) gameObject.getProperties().get("connectstart");
            if (connectStart >= 0) {
                Body b2 = null;
                Vector2 vector = new Vector2(0, 0);
                BodyVectorPair pair = anchors.get(connectStart);
                // An anchor bound to a body yields that body and the anchor point; an unbound one
                // yields the static anchor body itself.
                if (pair != null) {
                    b2 = pair.getBody();
                    vector = pair.getVector();
                }

                // With no anchor for that id, a body with the id must exist; its centre becomes
                // the joint point.
                if (b2 == null) {
                    b2 = context.bodies.get(connectStart);
                    vector = b2.getWorldCenter();
                }

                RevoluteJointDef jointDef = new RevoluteJointDef();
                PhysicsSprite first = rope.lastSegment();
                // Segment-local anchor at +length along the segment's y axis: a segment length of
                // 40 px puts it at y 0.4.
                jointDef.localAnchorA.y = rope.segmentLength(first) / 100;
                jointDef.localAnchorB.set(b2.getLocalPoint(vector));

                // Setting bodyA, bodyB and both local anchors by hand replaces initialize, so the
                // segment end and the anchor point are joined wherever they are now.
                jointDef.bodyA = rope.segmentBody(first);
                jointDef.bodyB = b2;
                jointDef.collideConnected = false;

                if (gameObject.getProperties().containsKey("motor")) {
                    jointDef.enableMotor = (boolean) gameObject.getProperties().get("motor");
                }
                if (gameObject.getProperties().containsKey("motorspeed")) {
                    jointDef.motorSpeed = (float) gameObject.getProperties().get("motorspeed");
                }
                if (gameObject.getProperties().containsKey("motorpower")) {
                    jointDef.maxMotorTorque = (float) gameObject.getProperties().get("motorpower");
                }
                if (gameObject.getProperties().containsKey("enablelimit")) {
                    jointDef.enableLimit = (boolean) gameObject.getProperties().get("enablelimit");
                }
                // Limit values default to 0 and are set even when enablelimit is false; Box2D uses
                // them only when limits are on.
                float up = gameObject.getProperties().containsKey("uplimit") ? (float) gameObject.getProperties().get("uplimit") : 0;
                float down = gameObject.getProperties().containsKey("downlimit") ? (float) gameObject.getProperties().get("downlimit") : 0;
                jointDef.upperAngle = up;
                jointDef.lowerAngle = down;
                Joint j2 = world.createJoint(jointDef);
                // If connectstart and connectend both name the same id, the later joint replaces
                // this entry in joints.
                joints.put(connectStart, j2);
            }
        }
        // Same steps for the other end, with the anchor at -length along the segment so it sits at
        // the opposite end.
        if (gameObject.getProperties().containsKey("connectend")) {
            int connectEnd = (int) gameObject.getProperties().get("connectend");
            if (connectEnd >= 0) {
                Body b2 = null;
                Vector2 vector = new Vector2(0, 0);
                BodyVectorPair pair = anchors.get(connectEnd);
                if (pair != null) {
                    b2 = pair.getBody();
                    vector = pair.getVector();
                }

                if (b2 == null) {
                    b2 = context.bodies.get(connectEnd);
                    vector = b2.getWorldCenter();
                }

                RevoluteJointDef jointDef = new RevoluteJointDef();
                // The end joint uses firstSegment, while the start joint above uses lastSegment.
                PhysicsSprite last = rope.firstSegment();
                jointDef.localAnchorA.y = -rope.segmentLength(last) / 100;
                jointDef.localAnchorB.set(b2.getLocalPoint(vector));

                jointDef.bodyA = rope.segmentBody(last);
                jointDef.bodyB = b2;
                jointDef.collideConnected = false;
                if (gameObject.getProperties().containsKey("motor")) {
                    jointDef.enableMotor = (boolean) gameObject.getProperties().get("motor");
                }
                if (gameObject.getProperties().containsKey("motorspeed")) {
                    jointDef.motorSpeed = (float) gameObject.getProperties().get("motorspeed");
                }
                if (gameObject.getProperties().containsKey("motorpower")) {
                    jointDef.maxMotorTorque = (float) gameObject.getProperties().get("motorpower");
                }
                if (gameObject.getProperties().containsKey("enablelimit")) {
                    jointDef.enableLimit = (boolean) gameObject.getProperties().get("enablelimit");
                }
                float up = gameObject.getProperties().containsKey("uplimit") ? (float) gameObject.getProperties().get("uplimit") : 0;
                float down = gameObject.getProperties().containsKey("downlimit") ? (float) gameObject.getProperties().get("downlimit") : 0;
                jointDef.upperAngle = up;
                jointDef.lowerAngle = down;

                Joint j2 = world.createJoint(jointDef);
                // Stored under the connectend id.
                joints.put(connectEnd, j2);
            }
        }
    }

    /**
     * Passes through to the contact handler.
     */
    public Array<Body> getJumpPads() {
        return contactHandler.getJumpPads();
    }

    /**
     * Welds the body with this object's id to the body at connectto, anchored at its own centre.
     * The weld is not stored in joints, so toggleJoint cannot destroy or change it.
     */
    void createEnemies(MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Body body = context.bodies.get(groupId);
        if (gameObject.getProperties().containsKey("connectto")) {
            int connectTo = (int) gameObject.getProperties().get("connectto");
            if (connectTo > 0) {
                Body b2 = context.bodies.get(connectTo);
                if (b2 != null) {
                    WeldJointDef weldDef = new WeldJointDef();
                    weldDef.collideConnected = false;
                    // The anchor here is the object's own centre, whereas createWeldJoint uses the
                    // other body's centre.
                    weldDef.initialize(body, b2, body.getWorldCenter());
                    world.createJoint(weldDef);
                }
            }
        }
    }

    /**
     * Counts down from context.enemyCount, minus the map's "enemyminus" allowance.
     */
    public int getRemainingEnemies() {
        // enemyCount 10 with enemyminus 2 gives 8.
        return context.enemyCount - enemyMinus;
    }

    /**
     * Handles trigger contacts from the last step. A trigger with limitContact >= 0 responds only to that
     * specific body, if that body exists. A trigger that is already clicked and oneClick is skipped.
     * Firing a trigger re-arms its unclickTrigger2 and then marks the trigger clicked, so the next contact is
     * ignored if the trigger is oneClick.
     */
    void processTriggers() {
        // The handler collects hits during world.step; they are read here once per update.
        Array<ContactHandler.HitInfo> triggerHits = contactHandler.getTriggerHits();
        if (triggerHits.size > 0) {
            for (int i = 0; i < triggerHits.size; i++) {
                ItemData trigger = triggerHits.get(i).trigger;
                // это чтобы срабатывал trigger только от конкретного тела
                if (trigger.limitContact >= 0 &&
                        context.bodies.containsKey(trigger.limitContact) &&
                        triggerHits.get(i).body != context.bodies.get(trigger.limitContact)) continue;
                // A clicked one-click trigger is skipped until unclickTrigger sets clicked back to
                // false.
                if (trigger.clicked && trigger.oneClick) continue;
                // The hit body is woken before toggling so it reacts to what the trigger changes.
                if (triggerHits.get(i).body != null)
                    triggerHits.get(i).body.setAwake(true);
                // The limitContact test above applies only when that id exists in context.bodies;
                // an id with no body lets any body fire the trigger.
                fireTrigger(trigger);
                unclickTrigger(trigger.unclickTrigger2);
                // Set after firing and after releasing unclickTrigger2, so a trigger whose
                // unclickTrigger2 is its own id still ends up clicked.
                trigger.clicked = true;
            }
        }
        // Cleared whether or not anything fired, so skipped hits are dropped rather than retried.
        contactHandler.clearTriggerHits();
    }

    public Vector2 getBounceVelocity() {
        return contactHandler.getBounceVelocity();
    }

    /**
     * Pins a wheel body at its own centre with a revolute joint. The base is an anchor with the
     * connectto id, else the body with that id, else the ground body; unlike the other builders,
     * connectto 0 is allowed here. Motor, limits and angles come from the object; limits are
     * radians. The joint is stored under the wheel's id.
     */
    void createWheel(final MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Body body = context.bodies.get(groupId);
        if (gameObject.getProperties().containsKey("connectto")) {
            final int connectTo = (int) gameObject.getProperties().get("connectto");
            // Only a negative connectto skips the wheel; a missing connectto does too.
            if (connectTo >= 0) {
                Body groundBody = null;
                // An anchor bound to a body yields that body as base; an unbound anchor yields its
                // own static body.
                BodyVectorPair pair = anchors.get(connectTo);
                if (pair != null) {
                    groundBody = pair.getBody();
                }
                if (groundBody == null) {
                    groundBody = context.bodies.get(connectTo);
                }
                if (groundBody == null) {
                    groundBody = this.groundBody;
                }
                if (groundBody != null) {
                    RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
                    // Body order differs by branch. Box2D measures joint angle and motor speed as
                    // bodyB relative to bodyA, so the same motorspeed turns the wheel one way on
                    // the ground body and the other way on any other base.
                    if (groundBody == this.groundBody)
                        revoluteJointDef.initialize(groundBody, body, body.getWorldCenter());
                    else revoluteJointDef.initialize(body, groundBody, body.getWorldCenter());
                    revoluteJointDef.collideConnected = false;

                    if (gameObject.getProperties().containsKey("motor")) {
                        revoluteJointDef.enableMotor = (boolean) gameObject.getProperties().get("motor");
                    }
                    if (gameObject.getProperties().containsKey("motorspeed")) {
                        revoluteJointDef.motorSpeed = (float) gameObject.getProperties().get("motorspeed");
                    }
                    if (gameObject.getProperties().containsKey("motorpower")) {
                        revoluteJointDef.maxMotorTorque = (float) gameObject.getProperties().get("motorpower");
                    }
                    if (revoluteJointDef.enableMotor) {
                        body.setAwake(true);
                    }
                    if (gameObject.getProperties().containsKey("enablelimit")) {
                        revoluteJointDef.enableLimit = (boolean) gameObject.getProperties().get("enablelimit");
                    }
                    // uplimit and downlimit are radians; a wheel limited to a quarter turn each
                    // way needs about 1.57 and -1.57.
                    float up = gameObject.getProperties().containsKey("uplimit") ? (float) gameObject.getProperties().get("uplimit") : 0;
                    float down = gameObject.getProperties().containsKey("downlimit") ? (float) gameObject.getProperties().get("downlimit") : 0;
                    revoluteJointDef.upperAngle = up;
                    revoluteJointDef.lowerAngle = down;

                    revoluteJointDef.collideConnected = false;
                    Joint revoluteJoint = world.createJoint(revoluteJointDef);

                    // The wheel's id is the group id that timers, triggers and switches use to
                    // switch its motor.
                    joints.put((int) gameObject.getProperties().get("id"), revoluteJoint);
                }
            }
        }
    }

    public Vector2 getLastNormal() {
        return contactHandler.getLastNormal();
    }

    /**
     * Joins a wood body to connectto. When an anchor has that id, it is a revolute joint at the
     * anchor point with optional motor and limits. Otherwise it is a weld to the body with that id
     * at the wood's centre. Either joint is stored under the wood's id; connectto 0 or below, or
     * no match, joins nothing.
     */
    void createWood(MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Body body = context.bodies.get(groupId);
        if (gameObject.getProperties().containsKey("connectto")) {
            int connectTo = (int) gameObject.getProperties().get("connectto");
            // Only the anchors table is checked for the revolute case; a plain body id always
            // leads to a weld.
            if (connectTo > 0) {
                Body groundBody = null;
                BodyVectorPair pair = anchors.get(connectTo);
                if (pair != null) {
                    groundBody = pair.getBody();
                }

                // For an anchor bound to another body, pair.getBody() is that body, so the wood
                // swings around the anchor point on it.
                if (groundBody != null) {
                    RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
                    revoluteJointDef.initialize(body, pair.getBody(), pair.getVector());
                    revoluteJointDef.collideConnected = false;
                    if (gameObject.getProperties().containsKey("motor")) {
                        revoluteJointDef.enableMotor = (boolean) gameObject.getProperties().get("motor");
                    }
                    if (gameObject.getProperties().containsKey("motorspeed")) {
                        revoluteJointDef.motorSpeed = (float) gameObject.getProperties().get("motorspeed");
                    }
                    if (gameObject.getProperties().containsKey("motorpower")) {
                        revoluteJointDef.maxMotorTorque = (float) gameObject.getProperties().get("motorpower");
                    }
                    if (revoluteJointDef.enableMotor) {
                        body.setAwake(true);
                    }
                    if (gameObject.getProperties().containsKey("enablelimit")) {
                        revoluteJointDef.enableLimit = (boolean) gameObject.getProperties().get("enablelimit");
                    }
                    float up = gameObject.getProperties().containsKey("uplimit") ? (float) gameObject.getProperties().get("uplimit") : 0;
                    float down = gameObject.getProperties().containsKey("downlimit") ? (float) gameObject.getProperties().get("downlimit") : 0;
                    revoluteJointDef.upperAngle = up;
                    revoluteJointDef.lowerAngle = down;
                    Joint j2 = world.createJoint(revoluteJointDef);
                    joints.put((int) gameObject.getProperties().get("id"), j2);
                } else {
                    // Without an anchor the wood is welded rigidly and cannot swing.
                    Body b2 = context.bodies.get(connectTo);
                    if (b2 != null) {
                        WeldJointDef weldDef = new WeldJointDef();
                        weldDef.collideConnected = false;
                        weldDef.initialize(body, b2, body.getWorldCenter());
                        Joint j2 = world.createJoint(weldDef);
                        joints.put((int) gameObject.getProperties().get("id"), j2);
                    }
                }
            }
        }
    }

    /**
     * Pins bodyA to bodyB at anchor with a revolute joint. The joint is not kept in joints, so it
     * cannot be toggled by group id.
     */
    void createDistanceJoint(int id, Body bodyA, Body bodyB, Vector2 anchor) {
        RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.collideConnected = false;
        jointDef.initialize(bodyA, bodyB, anchor);
        // bodyA and bodyB do not collide with each other while joined.
        world.createJoint(jointDef);
    }

    /**
     * Passes through to the contact handler.
     */
    public boolean hasFootContact() {
        return contactHandler.hasFootContact();
    }

    /**
     * Widens levelHeight and topLimit over the non-empty cells of a tile layer without making
     * bodies. With tileSize 64, occupied rows 2 to 30 give levelHeight 1920 + 64 + 320 = 2304 and
     * topLimit 2 * 64 + 1 = 129, unless other layers already went further.
     */
    void computeTileBounds(TiledMapTileLayer layer) {
        for (float y = 0; y < layer.getHeight(); y++) {
            for (float x = 0; x < layer.getWidth(); x++) {
                TiledMapTileLayer.Cell cell = layer.getCell((int) x, (int) y);
                if (cell != null) {
                    if (cell.getTile() != null) {
                        float sy = y * tileSize;
                        // The bottom-most and top-most rows are tracked separately, so each layer
                        // only ever widens the bounds.
                        if (sy + tileSize + 320 > levelHeight) {
                            levelHeight = tileSize + sy + 320;
                        }
                        if (sy < (topLimit)) {
                            topLimit = sy + 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes through to the contact handler.
     */
    public boolean hasGroundContact() {
        return contactHandler.hasGroundContact();
    }

    /**
     * Joins the body with this object's id to connectto, found among anchors first and then among
     * bodies. With wheelconnect true it is a plain revolute joint at the body's centre with no
     * motor or limits; otherwise a weld at the same point. The joint is stored under the object's
     * id.
     */
    void createBulova(MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Body body = context.bodies.get(groupId);
        if (gameObject.getProperties().containsKey("connectto")) {
            int connectTo = (int) gameObject.getProperties().get("connectto");
            // connectto 0 or below, or no matching anchor or body, leaves the body free.
            if (connectTo > 0) {
                Body groundBody = null;
                BodyVectorPair pair = anchors.get(connectTo);
                if (pair != null) {
                    groundBody = pair.getBody();
                }
                if (groundBody == null) {
                    groundBody = context.bodies.get(connectTo);
                }
                if (groundBody != null) {
                    // wheelconnect defaults to false, so the usual result is a weld.
                    final boolean wheel = gameObject.getProperties().containsKey("wheelconnect") ? (boolean) gameObject.getProperties().get("wheelconnect") : false;
                    if (wheel) {
                        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
                        revoluteJointDef.initialize(body, groundBody, body.getWorldCenter());
                        revoluteJointDef.collideConnected = false;
                        Joint revoluteJoint = world.createJoint(revoluteJointDef);
                        joints.put((int) gameObject.getProperties().get("id"), revoluteJoint);
                    } else {
                        WeldJointDef weldDef = new WeldJointDef();
                        weldDef.collideConnected = false;
                        weldDef.initialize(body, groundBody, body.getWorldCenter());
                        Joint j2 = world.createJoint(weldDef);
                        joints.put((int) gameObject.getProperties().get("id"), j2);
                    }
                }
            }
        }
    }

    /**
     * Draws tile layers through the map renderer and object layers through context. The ball is
     * drawn where the "ball" layer sits, or after everything else when there is no such layer.
     * Switch bases are drawn first when there is no "buttonback" layer, or at that layer
     * otherwise. Switches with renderThisLayer set are never drawn here.
     */
    public void render(SpriteBatch batch, OrthographicCamera camera, PlayerBall ball, float worldAlpha, float alphaBall) {
        // The view rectangle in pixels around the camera centre, from the half screen sizes; it is
        // passed to drawBase and drawLayer.
        Vector3 position = camera.position;
        // Camera zoom is not read here; only the camera position and the fixed half screen sizes
        // set the rectangle.
        float left = position.x - RunnerGame.halfScreenWidth;
        float right = position.x + RunnerGame.halfScreenWidth;
        float bottom = position.y - RunnerGame.halfScreenHeight;
        float top = position.y + RunnerGame.halfScreenHeight;
        // setView also sets the batch's projection to the camera, which the draws inside this
        // begin/end rely on.
        mapRenderer.setView(camera);
        batch.begin();
        // With no "buttonback" layer, every switch base that is not drawn with its own layer goes
        // first, under all map layers.
        for (Switch sw : switches.values()) {
            if (!sw.renderThisLayer && buttonBackIndex < 0)
                sw.drawBase(batch, left, right, bottom, top);
        }
        int i = 0;
        boolean ballDrawn = false;
        // i counts every map layer, tile layers included, so it matches the indices in
        // context.layers and buttonBackIndex.
        for (MapLayer layer : map.getLayers()) {
            // Exact class match: only plain tile layers go through the map renderer; every other
            // layer is drawn by the builder.
            if (layer.getClass() == TiledMapTileLayer.class) {
                mapRenderer.renderTileLayer((TiledMapTileLayer) layer);
            } else {
                // With a "buttonback" layer, bases are drawn just before that layer's own actors.
                if (buttonBackIndex == i) {
                    for (Switch sw : switches.values()) {
                        if (!sw.renderThisLayer)
                            sw.drawBase(batch, left, right, bottom, top);
                    }
                }
                // The ball is drawn before the actors of the "ball" layer, so that layer's actors
                // appear over it.
                if (layer.getName().equals("ball")) {
                    if (ball != null) {
                        if (worldAlpha == 0)
                            ball.draw(batch);
                        else {
                            ball.drawWithAlpha(batch, alphaBall);
                            // The batch colour is set back to white after the alpha draw.
                            batch.setColor(Color.WHITE);
                        }
                    }
                    ballDrawn = true;
                }
                // Object layers not named "ball" still draw here, and so does the "ball" layer
                // after the ball.
                context.drawLayer(batch, i, left, right, bottom, top);
            }
            i++;
        }

        batch.end();

        // Мяч рисуется отдельно, если на карте нет слоя "ball"
        if (!ballDrawn) {
            // Set again here because this pass is outside the renderer's setView call above.
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            if (ball != null) {
                if (worldAlpha == 0)
                    ball.draw(batch);
                else
                    ball.drawWithAlpha(batch, alphaBall);
            }
            batch.end();
        }
    }

    /**
     * The button body slides along its own up axis on a spring joint. The anchor is a third of its
     * height below its centre: height 60 px gives 0.2 m. The base is the body movewith, or a new
     * static anchor when there is none. Only switches with connectto are registered for
     * updateSwitches.
     */
    void createButton(MapObject gameObject) {
        // The group id names the button body, the prismatic joint stored by createSpring and, when
        // connectto is set, the switch entry.
        int groupId = (int) gameObject.getProperties().get("id");
        Body body = context.bodies.get(groupId);
        ((Float) gameObject.getProperties().get("width")).floatValue();
        float height = (float) gameObject.getProperties().get("height");
        // First used as a local offset a third of the height below the centre, then reused below
        // as the slide axis.
        Vector2 direction = new Vector2(0, -height / 3 / 100);
        Vector2 anchor = body.getWorldPoint(direction);
        int moveWith;
        if (gameObject.getProperties().containsKey("movewith")) {
            moveWith = (int) gameObject.getProperties().get("movewith");
        } else {
            moveWith = -1;
        }
        Body base = null;
        if (moveWith >= 0) {
            base = context.bodies.get(moveWith);
        }
        // When movewith is missing or names no body, the button rides on a new static anchor at
        // the joint point.
        if (base == null) {
            createAnchor(anchor.x, anchor.y, lastAnchorId + 1000, -1);
            base = anchors.get(lastAnchorId).getBody();
        }
        // The axis is the body's local up turned by its angle: at angle pi/2 it becomes (-1, 0).
        direction.x = 0;
        direction.y = 1;
        direction.rotateRad(body.getAngle());
        boolean reverse = false;
        boolean spring = gameObject.getProperties().containsKey("spring") ? (boolean) gameObject.getProperties().get("spring") : false;
        // springspeedmul becomes the motor power in createSpring: the default 1 gives motor speed
        // -0.1, 3 gives -0.3.
        float speedMul = gameObject.getProperties().containsKey("springspeedmul") ? (float) gameObject.getProperties().get("springspeedmul") : 1;
        createSpring(body, groupId, base, anchor, direction.x, direction.y, spring, speedMul);
        // The handler must be a Switch or null; any other actor type throws ClassCastException
        // here.
        Switch sw = (Switch) findHandler(body);
        if (sw != null) {
            if (gameObject.getProperties().containsKey("unclicktrigger")) {
                sw.unclickTrigger = (int) gameObject.getProperties().get("unclicktrigger");
            }
            // unclicktrigger is read even without connectto, but the switch is registered only
            // here, so without a target it is never polled.
            if (gameObject.getProperties().containsKey("connectto")) {
                int target = (int) gameObject.getProperties().get("connectto");
                if (gameObject.getProperties().containsKey("reverse")) {
                    reverse = (boolean) gameObject.getProperties().get("reverse");
                }
                if (gameObject.getProperties().containsKey("oneclick")) {
                    sw.onceOnly = (boolean) gameObject.getProperties().get("oneclick");
                }
                if (gameObject.getProperties().containsKey("unclick")) {
                    sw.unclick = (boolean) gameObject.getProperties().get("unclick");
                }
                if (gameObject.getProperties().containsKey("destroy")) {
                    sw.destroy = (boolean) gameObject.getProperties().get("destroy");
                }
                if (gameObject.getProperties().containsKey("sound")) {
                    sw.sound = (String) gameObject.getProperties().get("sound");
                }
                if (gameObject.getProperties().containsKey("renderthislayer")) {
                    sw.renderThisLayer = (boolean) gameObject.getProperties().get("renderthislayer");
                }
                // configure receives the target, the reverse flag and the fixed value 10.
                sw.configure(target, reverse, 10);
                switches.put((int) gameObject.getProperties().get("id"), sw);
            }
        }
    }

    public void clearBounce() {
        contactHandler.clearBounce();
    }

    /**
     * Makes an anchor at (x, y) in world units and records it under idx. When bindTo is above 0
     * and names a body, a dynamic anchor body is pinned to that body and the stored pair is (that
     * body, the point). Otherwise a static anchor body is stored as (anchor body, the point). For
     * id 7 at (450, 300) px bound to body 15, anchors[7] becomes (body 15, (4.5, 3.0)).
     */
    void createAnchor(float x, float y, int idx, int bindTo) {
        BodyDef anchorBodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        Body body = null;
        // bindTo 0 or below, or an id with no body, gives a static anchor.
        if (bindTo > 0) {
            body = context.bodies.get(bindTo);
        }
        if (body == null) {
            anchorBodyDef.type = BodyDef.BodyType.StaticBody;
        } else {
            anchorBodyDef.type = BodyDef.BodyType.DynamicBody;
        }
        anchorBodyDef.position.set(x, y);
        Body anchorBody = world.createBody(anchorBodyDef);
        Shape circleShape = new CircleShape();
        circleShape.setRadius(ballSize / 2 / 100);
        fixtureDef.shape = circleShape;
        fixtureDef.isSensor = true;
        anchorBody.setAwake(false);
        circleShape.dispose();

        // Storing the bound body lets later joints attach straight to it at this point.
        if (body != null) {
            createDistanceJoint(idx, anchorBody, body, anchorBody.getWorldCenter());
            anchors.put(idx, new BodyVectorPair(body, anchorBody.getWorldCenter()));
        } else {
            anchors.put(idx, new BodyVectorPair(anchorBody, anchorBody.getWorldCenter()));
        }
        // Callers that create anchors on the fly read anchors.get(lastAnchorId) right after this
        // call.
        lastAnchorId = idx;
    }

    public boolean isBounceRequested() {
        return contactHandler.isBounceRequested();
    }

    /**
     * Callback for processContacts with a no-op default; callers override onContact to react to
     * pickups.
     */
    public static class ContactCallback {
        public void onContact(Body body, int index) {

        }
    }

    /**
     * Progress callback for checkProgress with no-op defaults: onCheckpoint gets the checkpoint
     * index and onBoom marks a finish.
     */
    public static class EventListener {
        public void onCheckpoint(int index) {

        }

        public void onBoom() {

        }
    }

    /**
     * Each object on the "connectpoints" layer becomes an anchor under its own map id; a missing
     * layer means no connect points.
     */
    void createConnectPoints() {
        MapLayer layer = map.getLayers().get("connectpoints");
        if (layer == null) return;

        for (MapObject gameObject : layer.getObjects()) {
            // Pixels to world units: (450, 300) becomes (4.5, 3.0).
            float x = (float) gameObject.getProperties().get("x"), y = (float) gameObject.getProperties().get("y");
            x = x / 100;
            y = y / 100;
            int idx = (int) gameObject.getProperties().get("id");
            int bindTo = -1;
            if (gameObject.getProperties().containsKey("connectto")) {
                bindTo = (int) gameObject.getProperties().get("connectto");
            }
            createAnchor(x, y, idx, bindTo);
        }
    }

    /**
     * Advances one frame. The builder's actors update against the ball body, then the world steps
     * with 6 velocity and 6 position iterations, then pictures follow their bodies, and last
     * triggers, timers, levers and switches react to the new state. A level must be loaded first.
     */
    public void update(float delta) {
        // With rotationSpeed 1 and delta 1/60 this adds 0.025 per frame.
        rotation += (rotationSpeed * delta) * 1.5f;
        if (rotation >= 360) rotation = 0;

        // Actors update before the step, so forces or velocities they set apply in this step.
        context.updateActors(delta, ball.body);
        // Contacts gathered during this step feed processTriggers below in the same frame.
        world.step(delta, 6, 6);
        // Pictures follow after the step so they use this frame's body positions.
        for (AttachedSprite ia : context.pictures.values()) {
            ia.follow(delta);
        }
        // Triggers come before timers and levers, so a trigger hit and a timer tick on the same
        // frame toggle their groups in that order.
        processTriggers();
        updateTimers(delta);
        updatePendingLinks();
        updateSwitches();
    }

    /**
     * Couples two existing joints with a gear joint. body1 and body2 name both the bodies and the
     * joints stored under the same ids, so those joints must already exist, which holds because
     * this runs in loadBodiesByType after loadObjectsByType. Missing or negative ids, or missing
     * bodies, make no gear.
     */
    void createGear(MapObject gameObject) {
        // Both properties are required; either one missing returns before anything is made.
        if (!gameObject.getProperties().containsKey("body1") || !gameObject.getProperties().containsKey("body2")) return;
        int first = (int) gameObject.getProperties().get("body1"), second = (int) gameObject.getProperties().get("body2");
        if (first < 0 || second < 0) return;
        Body b1 = context.bodies.get(first), b2 = context.bodies.get(second);
        if (b1 == null || b2 == null) return;
        b1.setAwake(true);
        b2.setAwake(true);
        GearJointDef gearDef = new GearJointDef();
        // joints.get returns null when no joint was stored under the id; the gear is built from
        // whatever is found.
        gearDef.joint1 = joints.get(first);
        gearDef.joint2 = joints.get(second);
        gearDef.bodyA = b1;
        gearDef.bodyB = b2;
        // Unlike the other joints here, the geared bodies are allowed to collide.
        gearDef.collideConnected = true;
        // Without "ratio" the GearJointDef default of 1 is kept.
        if (gameObject.getProperties().containsKey("ratio")) {
            gearDef.ratio = (float) gameObject.getProperties().get("ratio");
        }
        Joint revoluteJoint = world.createJoint(gearDef);

        joints.put((int) gameObject.getProperties().get("id"), revoluteJoint);

    }

    /**
     * Checks the ball against checkpoints and finish flags, in pixels. Checkpoints are scanned
     * from the last one down, and the first that is within 256 px, already passed on x, further
     * right than checkpoint num and not yet activated fires. Flags are checked the same way with
     * their own test. At most one checkpoint and one flag fire per call.
     */
    public void checkProgress(Body body, int num, EventListener listener) {
        Vector2 offset = new Vector2();
        // Body position back in pixels, matching the checkpoint and flag coordinates.
        float x = body.getPosition().x * 100;
        float y = body.getPosition().y * 100;
        for (int i = context.startPositions.size - 1; i >= 0; i--) {
            Checkpoint checkpoint = context.startPositions.get(i);
            offset.x = checkpoint.getRightEdge() - x;
            offset.y = checkpoint.getPosY() - y;
            // Ball at (1000, 500), checkpoint right edge 900 at y 480: offset (-100, -20) has
            // length about 102, x is past 900, and if checkpoint num's right edge is 300 this
            // checkpoint fires.
            if (offset.len() < 256 && x > checkpoint.getRightEdge()
                    && checkpoint.getRightEdge() > context.startPositions.get(num).getRightEdge()
                    && !checkpoint.isActivated()) {
                listener.onCheckpoint(i);
                checkpoint.activate();
                RunnerGame.playSoundByNameVolume("checkpoint", 0.05f);
                break;
            }
        }
        // Finish flags are also scanned from the last one down.
        for (int i = context.finishPositions.size - 1; i >= 0; i--) {
            FinishFlag flag = context.finishPositions.get(i);
            offset.x = flag.getX() - x;
            offset.y = flag.getY() - y;
            // ballSize is added to x, so the flag fires once the ball's leading side, not its
            // centre, passes the flag x.
            if (offset.len() < 256 && ballSize + x > flag.getX() && !flag.isFinished()) {
                flag.finish();
                listener.onBoom();
                Random random = new Random();
                // shiftX is between -100 and -51 and shiftY between 0 and 19, so the fireworks sit
                // a little left of the ball and 150 to 209 px above it.
                int shiftX = new Random().nextInt(50) - 100;
                int shiftY = random.nextInt(20);
                RunnerGame.playSoundByNameVolume("upBoom", 0.05f);
                float dx = shiftX;
                float dy = shiftY;
                // The first firework uses offsets +dx and 150 px up; the other two use -dx and 190
                // px up with larger scales and their own sounds.
                addLastLayer(new Firework(body.getPosition().x * 100 + dx, body.getPosition().y * 100 + 150 + dy, 200, 200, 1.1f, random, 0));
                Firework boom = new Firework(body.getPosition().x * 100 - dx, body.getPosition().y * 100 + 190 + dy, 200, 200, 1.5f, random, 1);
                Firework boom2 = new Firework(body.getPosition().x * 100 - dx, body.getPosition().y * 100 + 190 + dy, 200, 200, 2.0f, random, 1);
                boom.setSound(RunnerGame.assetManager.getSound("boom"));
                boom2.setSound(RunnerGame.assetManager.getSound("boom2"));
                addLastLayer(boom);
                addLastLayer(boom2);
                break;
            }
        }
    }

    /**
     * Pins body1 with a revolute joint at the object's (x, y), either to body2 or, when body2 is
     * missing or names no body, to a new static point at that spot. Motor and limits come from the
     * object, limits in radians, and the joint is stored under the object's id. A missing or
     * negative body1, or no body for it, makes nothing.
     */
    void createPinJoint(MapObject gameObject) {
        float x = (float) gameObject.getProperties().get("x") / 100;
        float y = (float) gameObject.getProperties().get("y") / 100;
        Vector2 anchor = new Vector2(x, y);
        if (gameObject.getProperties().containsKey("body1")) {
            int first = (int) gameObject.getProperties().get("body1");
            if (first >= 0) {
                Body body = context.bodies.get(first);
                Body body2 = null;
                if (body != null) {
                    if (gameObject.getProperties().containsKey("body2")) {
                        int second = (int) gameObject.getProperties().get("body2");
                        body2 = context.bodies.get(second);
                    }
                    // The static point sits at the anchor, so its world centre equals the anchor
                    // already computed.
                    if (body2 == null) {
                        body2 = createStaticPoint(x, y);
                        anchor = body2.getWorldCenter();
                    } else {
                        body2.setAwake(true);
                    }
                    RevoluteJointDef jointDef = new RevoluteJointDef();
                    jointDef.initialize(body, body2, anchor);
                    jointDef.collideConnected = false;
                    body.setAwake(true);
                    if (gameObject.getProperties().containsKey("motor")) {
                        jointDef.enableMotor = (boolean) gameObject.getProperties().get("motor");
                    }
                    if (gameObject.getProperties().containsKey("motorspeed")) {
                        jointDef.motorSpeed = (float) gameObject.getProperties().get("motorspeed");
                    }
                    if (gameObject.getProperties().containsKey("motorpower")) {
                        jointDef.maxMotorTorque = (float) gameObject.getProperties().get("motorpower");
                    }
                    if (gameObject.getProperties().containsKey("enablelimit")) {
                        jointDef.enableLimit = (boolean) gameObject.getProperties().get("enablelimit");
                    }
                    // uplimit and downlimit default to 0 and are used only when enablelimit is
                    // true.
                    float up = gameObject.getProperties().containsKey("uplimit") ? (float) gameObject.getProperties().get("uplimit") : 0;
                    float down = gameObject.getProperties().containsKey("downlimit") ? (float) gameObject.getProperties().get("downlimit") : 0;
                    jointDef.upperAngle = up;
                    jointDef.lowerAngle = down;
                    Joint j2 = world.createJoint(jointDef);
                    joints.put((int) gameObject.getProperties().get("id"), j2);
                }
            }
        }
    }

    /**
     * Links an actor id (connectto) to an existing trigger (trigger) so that picking up that actor
     * fires the trigger. Both ids must be above 0 and the trigger must already exist, which holds
     * because createTriggers runs earlier in initLevel.
     */
    void createKillTrigger(MapObject gameObject) {
        int triggerId = -1;
        int connectTo;
        if (gameObject.getProperties().containsKey("connectto")) {
            connectTo = (int) gameObject.getProperties().get("connectto");
        } else {
            connectTo = -1;
        }
        if (gameObject.getProperties().containsKey("trigger")) {
            triggerId = (int) gameObject.getProperties().get("trigger");
        }
        // An id of 0 counts as missing for both properties.
        if (connectTo > 0 && triggerId > 0) {
            ItemData trigger = triggers.get(triggerId);
            if (trigger != null) {
                // A second kill trigger with the same connectto replaces the first.
                killTriggers.put(connectTo, new DataHolder(trigger));
            }
        }
    }

    /**
     * Goes through every object of every layer in map order and dispatches on its "type" string to
     * the builder for that kind. Objects without a type, and types not listed, are ignored. This
     * runs after the bodies, anchors, ball, triggers and polygon welds exist.
     */
    void loadObjectsByType() {
        MapLayers layers = map.getLayers();
        for (int i = 0; i < layers.getCount(); i++) {
            for (MapObject gameObject : layers.get(i).getObjects()) {
                // The type is cast to String; a non-string type property throws here.
                if (gameObject.getProperties().containsKey("type")) {
                    String type = (String) gameObject.getProperties().get("type");
                    if (type.equals("wood")) {
                        createWood(gameObject);
                    } else if (type.equals("shipi")) {
                        createEnemies(gameObject);
                    } else if (type.equals("rope")) {
                        createRope(gameObject);
                    } else if (type.equals("picture")) {
                        attachPicture(gameObject);
                    } else if (type.equals("lift")) {
                        createLift(gameObject);
                    } else if (type.equals("wheel")) {
                        createWheel(gameObject);
                    } else if (type.equals("rubilnik")) {
                        createLever(gameObject);
                    } else if (type.equals("button")) {
                        createButton(gameObject);
                    } else if (type.equals("bulova")) {
                        createBulova(gameObject);
                    } else if (type.equals("spring")) {
                        createSpringLink(gameObject);
                    } else if (type.equals("joint")) {
                        createPinJoint(gameObject);
                    } else if (type.equals("pila")) {
                        createSaw(gameObject);
                    } else if (type.equals("platform")) {
                        createPlatform(gameObject);
                    }
                }
            }
        }
    }

    /**
     * With "path", hands the route from context.paths to the PathFollower handling this body, with
     * a speed that falls back to 1 when missing or 0 or below, plus a start index and direction.
     * Without "path", pins the body at its centre to connectto (anchor first, then body) with a
     * revolute joint whose motor and limits come from the object. A path id that is negative or
     * names no route does nothing and does not fall back to the joint.
     */
    void createSaw(MapObject gameObject) {
        // Having a "path" property, whatever its value, rules out the joint branch.
        if (gameObject.getProperties().containsKey("path")) {
            int pathId = (int) gameObject.getProperties().get("path");
            if (pathId >= 0) {
                Route route = context.paths.get(pathId);
                if (route != null) {
                    float speed;
                    if (gameObject.getProperties().containsKey("pathspeed")) {
                        speed = (float) gameObject.getProperties().get("pathspeed");
                    } else {
                        speed = 1;
                    }
                    boolean startBack = gameObject.getProperties().containsKey("pathstartback") ? (boolean) gameObject.getProperties().get("pathstartback") : false;
                    int start = gameObject.getProperties().containsKey("pathstart") ? (int) gameObject.getProperties().get("pathstart") : 0;
                    // pathspeed -2 or 0 becomes 1; 2.5 stays 2.5.
                    float pathSpeed = speed <= 0 ? 1 : speed;
                    // The handler of this body must be a PathFollower, or this throws.
                    int groupId = (int) gameObject.getProperties().get("id");
                    ((PathFollower) findHandler(context.bodies.get(groupId))).setRoute(route, pathSpeed, start, startBack);
                }
            }
        } else {
            // The joint branch is stored under the object's id, so the motor can be toggled by
            // group id.
            int groupId = (int) gameObject.getProperties().get("id");
            Body body = context.bodies.get(groupId);
            if (gameObject.getProperties().containsKey("connectto")) {
                int connectTo = (int) gameObject.getProperties().get("connectto");
                if (connectTo > 0) {
                    BodyVectorPair pair = anchors.get(connectTo);
                    Body base = null;
                    if (pair != null) {
                        base = pair.getBody();
                    }
                    if (base == null) {
                        base = context.bodies.get(connectTo);
                    }
                    if (base != null) {
                        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
                        revoluteJointDef.initialize(body, base, body.getWorldCenter());
                        revoluteJointDef.collideConnected = false;
                        if (gameObject.getProperties().containsKey("motor")) {
                            revoluteJointDef.enableMotor = (boolean) gameObject.getProperties().get("motor");
                        }
                        if (gameObject.getProperties().containsKey("motorspeed")) {
                            revoluteJointDef.motorSpeed = (float) gameObject.getProperties().get("motorspeed");
                        }
                        if (gameObject.getProperties().containsKey("motorpower")) {
                            revoluteJointDef.maxMotorTorque = (float) gameObject.getProperties().get("motorpower");
                        }
                        if (revoluteJointDef.enableMotor) {
                            body.setAwake(true);
                        }
                        if (gameObject.getProperties().containsKey("enablelimit")) {
                            revoluteJointDef.enableLimit = (boolean) gameObject.getProperties().get("enablelimit");
                        }
                        float up = gameObject.getProperties().containsKey("uplimit") ? (float) gameObject.getProperties().get("uplimit") : 0;
                        float down = gameObject.getProperties().containsKey("downlimit") ? (float) gameObject.getProperties().get("downlimit") : 0;
                        revoluteJointDef.upperAngle = up;
                        revoluteJointDef.lowerAngle = down;
                        revoluteJointDef.collideConnected = false;
                        Joint j2 = world.createJoint(revoluteJointDef);
                        joints.put((int) gameObject.getProperties().get("id"), j2);
                    }
                }
            }
        }
    }

    /**
     * Gives the Swinger handling this body a route from context.paths, with speed (values 0 or
     * below become 1), start index, start direction and the one-way flag from pathoneway.
     * Platforms without a path are left unchanged.
     */
    void createPlatform(MapObject gameObject) {
        if (gameObject.getProperties().containsKey("path")) {
            int pathId = (int) gameObject.getProperties().get("path");
            if (pathId >= 0) {
                Route route = context.paths.get(pathId);
                if (route != null) {
                    float speed;
                    if (gameObject.getProperties().containsKey("pathspeed")) {
                        speed = (float) gameObject.getProperties().get("pathspeed");
                    } else {
                        speed = 1;
                    }
                    boolean startBack = gameObject.getProperties().containsKey("pathstartback") ? (boolean) gameObject.getProperties().get("pathstartback") : false;
                    int start = gameObject.getProperties().containsKey("pathstart") ? (int) gameObject.getProperties().get("pathstart") : 0;
                    boolean oneWay = gameObject.getProperties().containsKey("pathoneway") ? (boolean) gameObject.getProperties().get("pathoneway") : false;
                    // Same fallback as for saws: a missing or non-positive pathspeed moves at 1.
                    float pathSpeed = speed <= 0 ? 1 : speed;
                    int groupId = (int) gameObject.getProperties().get("id");
                    // The handler of this body must be a Swinger, or this throws.
                    Swinger platform = (Swinger) findHandler(context.bodies.get(groupId));
                    platform.oneShot = oneWay;
                    platform.attachPath(route, pathSpeed, start, startBack);
                }
            }
        }
    }

    /**
     * Welds every object typed "polygon", in any layer, through createWeldJoint; this runs in
     * initLevel before loadObjectsByType.
     */
    void createPolygons() {
        MapLayers layers = map.getLayers();
        for (int i = 0; i < layers.getCount(); i++) {
            for (MapObject gameObject : layers.get(i).getObjects()) {
                if (gameObject.getProperties().containsKey("type") && ((String) gameObject.getProperties().get("type")).equals("polygon")) {
                    createWeldJoint(gameObject);
                }
            }
        }
    }

    /**
     * Pins a lever at a point half its height below its centre, on the movewith body or a new
     * static anchor, with a motorised revolute joint. leftangle and rightangle in degrees become
     * the joint's lower and upper limits in radians. With connectto, an AngleTrigger for this
     * lever is queued for updatePendingLinks.
     */
    void createLever(MapObject gameObject) {
        int groupId = (int) gameObject.getProperties().get("id");
        Body body = context.bodies.get(groupId);
        ((Float) gameObject.getProperties().get("width")).floatValue();
        float height = (float) gameObject.getProperties().get("height");
        // height 80 px puts the pivot 0.4 world units below the centre, in the body's own frame.
        Vector2 anchor = body.getWorldPoint(new Vector2(0, -height / 2 / 100));
        int moveWith;
        if (gameObject.getProperties().containsKey("movewith")) {
            moveWith = (int) gameObject.getProperties().get("movewith");
        } else {
            moveWith = -1;
        }
        Body base = null;
        if (moveWith >= 0) {
            base = context.bodies.get(moveWith);
        }
        // A missing movewith, or one with no body, gives the lever its own static pivot anchor.
        if (base == null) {
            createAnchor(anchor.x, anchor.y, lastAnchorId + 1000, -1);
            base = anchors.get(lastAnchorId).getBody();
        }
        // springpower defaults to 1, so levers get a motor with torque 0.3 unless it is set to 0
        // or below.
        float power = gameObject.getProperties().containsKey("springpower") ? (float) gameObject.getProperties().get("springpower") : 1;
        float leftAngle;
        if (gameObject.getProperties().containsKey("leftangle")) {
            leftAngle = (float) gameObject.getProperties().get("leftangle");
        } else {
            leftAngle = 0;
        }
        float rightAngle;
        if (gameObject.getProperties().containsKey("rightangle")) {
            rightAngle = (float) gameObject.getProperties().get("rightangle");
        } else {
            rightAngle = 0;
        }
        // leftangle -30 and rightangle 0 give limits -0.5236..0 radians and, since the upper limit
        // is 0, motor speed +3.
        createRevoluteJoint(body, groupId, base, anchor, (float) Math.toRadians(leftAngle), (float) Math.toRadians(rightAngle), power);
        if (gameObject.getProperties().containsKey("connectto")) {
            int target = (int) gameObject.getProperties().get("connectto");
            boolean reverse = gameObject.getProperties().containsKey("reverse") ? (boolean) gameObject.getProperties().get("reverse") : false;
            // The last argument tells the trigger whether rightangle is 0, matching the motor
            // direction chosen in createRevoluteJoint.
            AngleTrigger trigger = new AngleTrigger(body, target, reverse, rightAngle == 0);
            trigger.leverId = groupId;
            if (gameObject.getProperties().containsKey("destroy")) {
                trigger.destroy = (boolean) gameObject.getProperties().get("destroy");
            }
            if (gameObject.getProperties().containsKey("unclicktrigger")) {
                trigger.unclickTrigger = (int) gameObject.getProperties().get("unclicktrigger");
            }
            // The range is given in degrees, while the joint limits above are in radians.
            trigger.setRange(leftAngle, rightAngle);
            pendingLinks.add(trigger);
        }
    }

    /**
     * Second pass over all layers for objects that depend on the first pass: gears need joints,
     * kill triggers need triggers, and timers are made here too.
     */
    void loadBodiesByType() {
        MapLayers layers = map.getLayers();
        for (int i = 0; i < layers.getCount(); i++) {
            for (MapObject gameObject : layers.get(i).getObjects()) {
                if (gameObject.getProperties().containsKey("type")) {
                    String type = (String) gameObject.getProperties().get("type");
                    if (type.equals("gear")) {
                        createGear(gameObject);
                    } else if (type.equals("timer")) {
                        addTimer(gameObject);
                    } else if (type.equals("killtrigger")) {
                        createKillTrigger(gameObject);
                    }
                }
            }
        }
    }

    /**
     * Links body1 to body2, or to a new static point at (x, y) when body2 is missing or names no
     * body, with a soft distance joint. The joint is not stored in joints.
     */
    void createSpringLink(MapObject gameObject) {
        ((Integer) gameObject.getProperties().get("id")).intValue();
        float x = (float) gameObject.getProperties().get("x") / 100;
        float y = (float) gameObject.getProperties().get("y") / 100;
        if (gameObject.getProperties().containsKey("body1")) {
            int first = (int) gameObject.getProperties().get("body1");
            if (first >= 0) {
                Body body = context.bodies.get(first);
                Body body2 = null;
                if (body != null) {
                    if (gameObject.getProperties().containsKey("body2")) {
                        int second = (int) gameObject.getProperties().get("body2");
                        body2 = context.bodies.get(second);
                    }
                    if (body2 == null) {
                        BodyDef pointDef = new BodyDef();
                        FixtureDef fixtureDef = new FixtureDef();
                        pointDef.type = BodyDef.BodyType.StaticBody;
                        pointDef.position.set(x, y);
                        body2 = world.createBody(pointDef);
                        Shape circleShape = new CircleShape();
                        circleShape.setRadius(ballSize / 2 / 100);
                        fixtureDef.shape = circleShape;
                        fixtureDef.isSensor = true;
                        body2.setSleepingAllowed(true);
                        body2.setAwake(false);
                        circleShape.dispose();
                    }
                    // No local anchors are set, so the joint connects the two body origins.
                    DistanceJointDef jointDef = new DistanceJointDef();
                    jointDef.collideConnected = false;
                    // length is in pixels: 150 gives 1.5 world units; without it the rest length
                    // is 0 and the bodies are pulled together.
                    if (gameObject.getProperties().containsKey("length")) {
                        jointDef.length = (float) gameObject.getProperties().get("length") / 100;
                    } else {
                        jointDef.length = 0;
                    }
                    // 0.5 Hz with damping ratio 1 makes a slow spring that settles without
                    // bouncing.
                    jointDef.frequencyHz = 0.5f;
                    jointDef.dampingRatio = 1;
                    jointDef.bodyA = body;
                    jointDef.bodyB = body2;
                    body.setAwake(true);
                    body2.setAwake(true);
                    world.createJoint(jointDef);
                }
            }
        }
    }

    /**
     * Makes a static body at (x, y) in world units, left asleep, for joints that need a fixed
     * point.
     */
    Body createStaticPoint(float x, float y) {
        BodyDef pointDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        pointDef.type = BodyDef.BodyType.StaticBody;
        pointDef.position.set(x, y);
        Body body = world.createBody(pointDef);
        Shape circleShape = new CircleShape();
        circleShape.setRadius(ballSize / 2 / 100);
        fixtureDef.shape = circleShape;
        fixtureDef.isSensor = true;
        body.setSleepingAllowed(true);
        body.setAwake(false);
        circleShape.dispose();
        return body;
    }

    /**
     * Hook for subclasses: returning true makes toggleJoint skip all default handling for that
     * call, including the release of linkedgroup. The default returns false.
     */
    protected boolean onToggle(int group, boolean destroy, boolean reverse, float speedMul, int linkedgroup) {
        return false;
    }

    /**
     * Hook called by loadMap with the layer count after the renderer is made and before any layer
     * is loaded; the default does nothing.
     */
    protected void createLayers(int count, SpriteBatch batch) {
    }
}

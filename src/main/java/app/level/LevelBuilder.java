/*
 * Turns map objects from a tiled level into Box2D bodies and drawable actors. A loader passes each
 * object to addShape, which reports the object's "type" property to a TypeListener. For the
 * "polygon" type, addShape builds a static or dynamic collision body straight from the object's
 * geometry; other types go through addByType to a builder for that type. Each builder divides map
 * coordinates by 100 to get world units, creates the body and fixture, and stores its actor as the
 * body's user data in one of the layers. It also records the object by its "id" in bodies, ropes,
 * pictures or paths, while start and finish markers go to their own lists. During play,
 * updateActors steps every layer's actors and drawLayer renders one layer per call, so all
 * builders must run before either.
 */
package app.level;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RopeJoint;
import com.raldavik.mkenin.runner.RunnerGame;

import java.util.HashMap;
import java.util.Map;

import game.actor.Actor;
import game.actor.AttachedSprite;
import game.actor.BeachBall;
import game.actor.Checkpoint;
import game.actor.Coin;
import game.actor.ExtraLifePickup;
import game.actor.FinishFlag;
import game.actor.LabelledSprite;
import game.actor.PathFollower;
import game.actor.PhysicsSprite;
import game.actor.Rope;
import game.actor.Route;
import game.actor.StarPickup;
import game.actor.StaticSprite;
import game.actor.Swinger;
import game.actor.Switch;
import game.actor.TileBody;
import game.actor.Walker;
import game.actor.WaterTile;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;

import com.badlogic.gdx.utils.Array;

/**
 * Keeps its results in public maps and arrays keyed by map object id, so code that links objects
 * together after loading can look up bodies, ropes, pictures and routes without searching the
 * world.
 */
public class LevelBuilder {

	public static class TypeListener {
		/**
		 * This base version throws a NullPointerException through throw null, so any caller of
		 * addShape must pass a subclass that overrides onType.
		 */
		public void onType(String type){
			throw null;
		}
	}
	/**
	 * Bodies keyed by the map object's integer "id" property. Put replaces an entry on a repeated
	 * id, but the earlier body stays in the world with nothing in this map pointing to it.
	 */
	public Map<Integer, Body> bodies = new HashMap<Integer, Body>();
	/**
	 * Rope actors from addRope, keyed by object id; the bodies of each rope are reachable only
	 * through its Rope.
	 */
	public Map<Integer, Rope> ropes = new HashMap<Integer, Rope>();
	/**
	 * Pictures added by addPicture, keyed by id; pictures skipped for a language flag or a missing
	 * texture region never appear here.
	 */
	public Map<Integer, AttachedSprite> pictures = new HashMap<Integer, AttachedSprite>();
	/**
	 * Kept ordered by right edge through addStartPos, which also decides which of these
	 * checkpoints are added to a layer.
	 */
	public final Array<Checkpoint> startPositions = new Array<Checkpoint>();
	/**
	 * Finish flags in the order addFinish receives them, with no sorting.
	 */
	public final Array<FinishFlag> finishPositions = new Array<FinishFlag>();
	/**
	 * Routes in world units from addPath, keyed by object id; a polygon gives a closed route and a
	 * polyline an open one.
	 */
	public Map<Integer, Route> paths = new HashMap<Integer, Route>();
	protected final World world;
	RunnerGame game;
	public int enemyCount = 0;
	/**
	 * Starts at the constructor's value and is only lowered by addFinish, to the smallest finish x
	 * plus 246, kept in map units rather than world units.
	 */
	public float minFinishX;
	/**
	 * One actor array per layer; every layerIndex handed to a builder must be below the layerCount
	 * given to the constructor, or adding throws ArrayIndexOutOfBoundsException.
	 */
	public final Array<Actor>[] layers;

	/**
	 * Holds every spring addJump builds, including invisible ones that are kept out of the layers.
	 */
	private final Array<LabelledSprite> springs = new Array<LabelledSprite>();

	/**
	 * Creating a generic array needs an unchecked raw Array[]; filling each slot with an empty
	 * Array lets drawLayer and updateActors iterate without null checks.
	 */
	public LevelBuilder(RunnerGame game, World world, int layerCount, float minFinishX){
		this.world = world;
		this.game = game;
		this.minFinishX = minFinishX;
		this.layers = new Array[layerCount];
		for(int i = 0; i < layers.length; i++){
			this.layers[i] = new Array<Actor>();
		}
	}

	/**
	 * The libGDX Circle's x and y are its centre, so after division by 100 they become the shape's
	 * local offset. addShape leaves the body at the origin, so that offset is also the world
	 * position: radius 50 at (300, 200) becomes radius 0.5 at (3, 2).
	 */
	private CircleShape createCircleShape(CircleMapObject circleObject){
		Circle shapeData = circleObject.getCircle();
		CircleShape shape = new CircleShape();
		shape.setRadius(shapeData.radius/100.0f);
		shape.setPosition(new Vector2(shapeData.x/100, shapeData.y/100));
		return shape;
	}

	/**
	 * Transformed vertices already include the object's position, rotation and scale, so the body
	 * can stay at the origin. Box2D polygons must be convex and stay within its vertex limit
	 * (eight by default), or set fails.
	 */
	private PolygonShape createPolygonShape(PolygonMapObject polygonObject){
		PolygonShape shape = new PolygonShape();
		shape.set(scaledFloats(polygonObject));
		return shape;
	}

	/**
	 * Pairs the flat x,y array into Vector2 points divided by 100; integer halving drops an odd
	 * trailing value. addPath uses it to turn a polygon outline into a closed route.
	 */
	private Vector2[] createVectors(PolygonMapObject polygonObject){
		float[] points = polygonObject.getPolygon().getTransformedVertices();
		Vector2[] result = new Vector2[points.length/2];
		for(int i = 0; i < points.length/2; i++){
			Vector2 vec = new Vector2();
			result[i] = vec;
			vec.x = points[i*2]/100;
			vec.y = points[i*2 + 1]/100;
		}
		return result;
	}
	/**
	 * Same division by 100 as createVectors, but the flat layout is kept because PolygonShape.set
	 * takes a float array.
	 */
	private float[] scaledFloats(PolygonMapObject polyObject){
		float[] points = polyObject.getPolygon().getTransformedVertices();
		final float[] result = new float[points.length];
		for(int i = 0; i < result.length; i++){
			result[i] = points[i]/100.0f;
		}
		return result;
	}
	/**
	 * A chain shape takes an open run of points and may be concave, so a polyline ground line
	 * needs no splitting into convex pieces.
	 */
	private ChainShape createChainShape(PolylineMapObject polyObject){
		ChainShape chain = new ChainShape();
		chain.createChain(chainVectors(polyObject));
		return chain;
	}
	/**
	 * Same conversion as createVectors, applied to a polyline; createChainShape and addPath both
	 * call it.
	 */
	private Vector2[] chainVectors(PolylineMapObject polyObject){
		float[] points = polyObject.getPolyline().getTransformedVertices();
		final Vector2[] result = new Vector2[points.length/2];
		for(int i = 0; i < result.length; i++){
			Vector2 vec = new Vector2();
			result[i] = vec;
			vec.x = points[i*2]/100;
			vec.y = points[i*2 + 1]/100;
		}
		return result;
	}

	/**
	 * Builds a box centred on the rectangle, with the offset given in world units because the body
	 * sits at the origin. A rectangle at (100, 200) sized 64 by 32 gives half extents 0.32 by 0.16
	 * centred at (1.32, 2.16).
	 */
	private PolygonShape createRectShape(RectangleMapObject rect){
		Rectangle rect1 = rect.getRectangle();
		PolygonShape groundBox = new PolygonShape();
		float l_x = (rect1.x + 0.5f*rect1.width);
		float l_y = rect1.y + 0.5f*rect1.height;
		groundBox.setAsBox(0.5f*rect1.width/100.0f, 0.5f*rect1.height/100.0f, new Vector2(l_x/100.0f, l_y/100.0f), 0.0f);
		return groundBox;
	}

	/**
	 * Builds a chain of parts dynamic bodies that starts at the far end of the rope and works back
	 * toward the anchor. Each neighbouring pair gets a revolute joint plus a rope joint, and the
	 * returned array is in build order, so the larger end piece is last. parts must be at least 1:
	 * with 0, the joint arrays get size -1 and construction throws NegativeArraySizeException.
	 */
	private Body[] createRope(float a_x, float a_y, float ropeLength, float width, float height, float angleDeg, int parts, boolean collision, float wMul, float damping){
		Body[] parts1 = new Body[parts];
		RevoluteJoint[] hjoints = new RevoluteJoint[parts - 1];
		RopeJoint[] joints = new RopeJoint[parts - 1];
		// rotateDeg with the negated angle turns the up vector clockwise by angleDeg, matching the
		// negated rotation used in placeBody. The first part starts ropeLength along that
		// direction, lowered by height/1.3. For angle 0, anchor (2, 3), length 2.55 and height
		// 0.17, it starts near (2, 5.419), and each later part sits 0.255 lower.
		Vector2 dir = new Vector2(0, 1).rotateDeg(-angleDeg);
		Vector2 perpDir = dir.cpy().scl(-1);
		float x = a_x + dir.x*ropeLength;
		float y = a_y + dir.y*ropeLength - height/1.3f;
		BodyDef def;
		FixtureDef fdef = new FixtureDef();
		def = new BodyDef();
		// Linear damping is half the angular damping; with the default 0.5 from addRope, that
		// gives 0.5 and 0.25.
		def.angularDamping = damping;
		def.linearDamping = damping/2;
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width/2.0f, height/2.0f);
		// The end piece is wider and taller than the other parts: width 0.16 gives a 0.2272 by
		// about 0.4847 box.
		float lastWidth = width*1.42f;
		float lastHeight = lastWidth*2.1333f;
		// Only colliding ropes keep the default mask and the "box" fixture tag; otherwise the
		// category changes and the mask narrows to one bit, so the parts touch far fewer fixtures.
		if(collision){
			fdef.filter.categoryBits = 32;
		} else {
			fdef.filter.categoryBits = 64;
			fdef.filter.maskBits = 2048;
		}
		fdef.shape = (shape);
		fdef.density = 80.0f*wMul;
		fdef.friction = (0.1f);
		fdef.restitution = 0.0f;//restitution
		// Each part is placed 1.5 times the part height from the previous one, along the direction
		// back toward the anchor.
		Vector2 step = perpDir.cpy().scl(1.5f * height);
		for(int i = 0; i < parts; i++){
			def.type = BodyDef.BodyType.DynamicBody;
			parts1[i] = world.createBody(def);
			// hjoints.length is parts - 1, so only the final body gets the larger box. Reshaping
			// the shared shape is allowed here because createFixture copies the shape, so earlier
			// fixtures keep the small box.
			if(i == hjoints.length){//last
				shape.setAsBox(lastWidth/2.0f, lastHeight/2.0f);
			}
			// placeBody offsets the body by width and height from (x, y) and then turns it about
			// that corner by the rope angle, so every part leans the same way as the whole rope.
			placeBody(parts1[i], x, y, width, height, angleDeg);
			if(collision){
				parts1[i].createFixture(fdef).setUserData("box");
			} else {
				parts1[i].createFixture(fdef);
			}
			x += step.x;
			y += step.y;
		}
		// Anchor A sits below each part's centre and anchor B above the next one's, so
		// neighbouring parts pin together between them. The lower and upper angles are stored as
		// -8 to 8 degrees on this definition.
		RevoluteJointDef hjdef = new RevoluteJointDef();
		hjdef.localAnchorA.y = -height/1.35f;
		hjdef.upperAngle = (float) Math.toRadians(8);
		hjdef.lowerAngle = (float) Math.toRadians(-8);
		hjdef.localAnchorB.y = height/1.35f;
		for(int i = 0; i < hjoints.length; i++){
			// The last joint moves its B anchor to lastHeight/1.3 so it reaches the top of the
			// taller end piece. Because the definition is reused, this change applies only to the
			// final iteration.
			if(i == hjoints.length - 1){//last
				hjdef.localAnchorB.y = lastHeight/1.3f;
			}
			hjdef.bodyA = parts1[i];
			hjdef.bodyB = parts1[i + 1];
			hjoints[i] = (RevoluteJoint) world.createJoint(hjdef);
		}
		// Rope joints on the same anchors cap their distance at height/3.5, so the joint anchors
		// cannot drift further apart than that under load; the last one takes the end-piece anchor
		// like the revolute loop.
		RopeJointDef jdef = new RopeJointDef();
		jdef.localAnchorA.set(0.0f, -height/1.35f);
		jdef.localAnchorB.set(0.0f, height/1.35f);
		jdef.maxLength = height/3.5f;
		for(int i = 0; i < joints.length; i++){
			if(i == joints.length - 1){//last
				jdef.localAnchorB.set(0.0f, lastHeight/1.3f);
			}
			jdef.bodyA = parts1[i];
			jdef.bodyB = parts1[i + 1];
			joints[i] = (RopeJoint) world.createJoint(jdef);
		}
		// Disposing after the loop is required: the shape is reused for every fixture and must
		// outlive all createFixture calls.
		shape.dispose();
		return parts1;
	}

	/**
	 * Places a body so that its local point (-shapeHalfWidth, -shapeHalfHeight), the lower-left
	 * corner of a box with those half extents, lands on (x, y), then turns it by -angleDeg about
	 * that corner. Take (1, 2), half extents 0.5 and 0.25, and angle 90. The first transform puts
	 * the centre at (1.5, 2.25). After rotation the corner moves to (1.25, 2.75), so the centre
	 * shifts by (-0.25, -0.75) to (1.25, 1.5), which brings the corner back to (1, 2).
	 */
	protected void placeBody(Body body, float x, float y, float shapeHalfWidth, float shapeHalfHeight, float angleDeg){
		body.setTransform(x + shapeHalfWidth, y + shapeHalfHeight, 0.0f);
		Vector2 shapeCenter = new Vector2(-shapeHalfWidth, -shapeHalfHeight);
		Vector2 pos1 = body.getWorldPoint(shapeCenter).cpy();
		float angleRad = (float) Math.toRadians(-angleDeg);
		body.setTransform(body.getPosition(), angleRad);
		Vector2 pos2 = body.getWorldPoint(shapeCenter).cpy();
		body.setTransform(body.getPosition().add(pos1).sub(pos2), angleRad);
	}

	/**
	 * Takes world units, with (x, y) as the lower-left corner. The body is centred half a size in
	 * and kept upright by fixed rotation. Waking it at once lets it act from the first step
	 * instead of sleeping until something touches it.
	 */
	protected Body createEnemy(float x, float y, float halfWidth, float halfHeight){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.DynamicBody;
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(halfWidth, halfHeight);
		float friction = 0.3f;
		float densityPerSqMeter = 0.2f;
		fdef.shape = poly;
		fdef.filter.categoryBits = 32;
		fdef.friction = friction;
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.0f;
		def.position.set(x + halfWidth, y + halfHeight);
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("enemy");
		body.setFixedRotation(true);
		body.setAwake(true);
		poly.dispose();
		return body;
	}
	/**
	 * Only the "x" and "y" properties are divided by 100 here; the half sizes are passed to
	 * setAsBox unchanged, so they must already be in world units.
	 */
	protected Body createEnemyBody(MapObject enemy, float halfWidth, float halfHeight){
		return createEnemy(((Float)enemy.getProperties().get("x"))/100.0f,
			((Float)enemy.getProperties().get("y"))/100.0f, halfWidth, halfHeight);
	}

	/**
	 * Calls onDetached on every actor in every layer, in layer order.
	 */
	public void updateLayers(){
		for(int i = 0; i < layers.length; i++){
			for(Actor sprite:layers[i]){
				sprite.onDetached();
			}
		}
	}

	/**
	 * Returns half the "width" property in map units; callers divide by 100 wherever a world size
	 * is needed.
	 */
	protected float getHalfWidth(MapObject mapObject){
		return ((Float)mapObject.getProperties().get("width"))/2.0f;
	}

	/**
	 * This and the two helpers below fall back to the default only when the key is absent. A key
	 * holding another type throws ClassCastException, and a key mapped to null fails on unboxing.
	 */
	protected boolean getBoolProp(MapObject layerObject, String key, boolean defaultValue){
		boolean value = defaultValue;
		if(layerObject.getProperties().containsKey(key)){
			value = (Boolean) layerObject.getProperties().get(key);
		}
		return value;
	}

	protected float getFloatProp(MapObject layerObject, String key, float defaultValue){
		float value = defaultValue;
		if(layerObject.getProperties().containsKey(key)){
			value = (Float) layerObject.getProperties().get(key);
		}
		return value;
	}

	protected int getIntProp(MapObject layerObject, String key, int defaultValue){
		int value = defaultValue;
		if(layerObject.getProperties().containsKey(key)){
			value = (Integer) layerObject.getProperties().get(key);
		}
		return value;
	}

	/**
	 * Draws one layer in array order, so actors later in the array appear on top. Each actor gets
	 * the camera position and view size and decides for itself what to draw.
	 */
	public void drawLayer(SpriteBatch batch, int index, float camX, float camY, float viewWidth, float viewHeight){
		for(Actor sprite:layers[index]){
			if(sprite instanceof ExtraLifePickup){
				// A life pickup is hidden only when game.unlockedAll is true and game.gameHost is
				// set. Its optional button is drawn right after it, so the button lands above the
				// pickup.
				if(!game.unlockedAll || game.gameHost == null) {
					ExtraLifePickup lifePickup = (ExtraLifePickup)sprite;
					sprite.draw(batch, camX, camY, viewWidth, viewHeight);
					if(lifePickup.hasButton()){
						lifePickup.drawButton(batch);
					}
				}
			} else {
				sprite.draw(batch, camX, camY, viewWidth, viewHeight);
			}
		}
	}

	/**
	 * Visits layers in index order and actors in array order, running update(delta) before at most
	 * one follow-up per actor. activeBody is the body passed both to attach and to
	 * Walker.isBlocking.
	 */
	public void updateActors(float delta, Body activeBody){
		for(Array<Actor> actorLayer: layers){
			for(Actor actor:actorLayer){
				actor.update(delta);
				// With magnetLevelsLeft above 0, a touched active actor is handled here, and the removal
				// and Walker checks are skipped for it this frame.
				if(game.magnetLevelsLeft > 0 && actor.isDead() && actor.canMove()){
					actor.attach(activeBody);
				} else if(actor.isPaused()){
					// The actor is removed by identity, and the inner loop ends at once, so actors
					// after it in the same layer are not updated this frame and iteration never
					// continues over the array that just changed.
					actorLayer.removeValue(actor, true);//remove from the layer
					break;
				} else if(actor instanceof Walker){
					Walker walker = (Walker) actor;
					// setupPhysics runs only on frames where isBlocking reports true for the
					// active body, with the walker's own layer passed along.
					if(walker.isBlocking(activeBody, world, actorLayer)){
						walker.setupPhysics(world, actorLayer);
					}
				}
			}
		}
	}

	/**
	 * Builds a dynamic box from a tile or shape object. Position is converted to world units at
	 * once, while half sizes stay in map units and are divided where used. Optional properties:
	 * weightMul, frictionMul, angulardamping, gravityMul, awake and fixedrotation.
	 */
	void addBox(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.DynamicBody;
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;
		float wMul = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			wMul = (Float)mapObject.getProperties().get("weightMul");
		}
		float frictionMul = 1.0f;
		if(mapObject.getProperties().containsKey("frictionMul")){
			frictionMul = (Float)mapObject.getProperties().get("frictionMul");
		}
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(halfWidth/100.0f, halfHeight/100.0f);
		fdef.shape = poly;
		fdef.filter.categoryBits = 32;
		fdef.friction = frictionMul*0.2f;
		// Density grows with the box's area in map units: a 64 by 64 box gives 32*32/15000, about
		// 0.068, times weightMul.
		float densityPerSqMeter = halfWidth*halfHeight/15000f*wMul;//15000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.4f;//restitution

		if(mapObject.getProperties().containsKey("angulardamping")){
			def.angularDamping = (Float)mapObject.getProperties().get("angulardamping");
		}
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("box");
		if(mapObject.getProperties().containsKey("gravityMul")){
			body.setGravityScale((Float)mapObject.getProperties().get("gravityMul"));
		}
		body.setFixedRotation(false);
		// Without an "awake" property the box starts asleep and stays still until something
		// touches it.
		if(mapObject.getProperties().containsKey("awake")){
			body.setAwake((Boolean)mapObject.getProperties().get("awake"));
		} else {
			body.setAwake(false);
		}
		if(mapObject.getProperties().containsKey("fixedrotation")){
			body.setFixedRotation((Boolean)mapObject.getProperties().get("fixedrotation"));
		}
		poly.dispose();
		// Every builder that records a body reads "id" this way; a missing id fails when the null
		// is unboxed, and this happens after the body is already in the world.
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
		TextureRegion region = null;
		float angle = 0;
		// The exact class comparison means only plain TiledMapTileMapObject instances provide a
		// texture region and rotation; other objects get a null region and angle 0.
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			region = physicsMapObject.getTextureRegion();
			angle = physicsMapObject.getRotation();
		}
		placeBody(body, x, y, halfWidth/100.0f, halfHeight/100.0f, angle);
		// The sprite is made 1 percent larger than the body in each direction, so it slightly
		// overlaps the collider's edges.
		TileBody tile = new TileBody(body, 1.01f*halfWidth, 1.01f*halfHeight, region);
		layers[layerIndex].add(tile);
		body.setUserData(tile);
	}

	/**
	 * Builds a dynamic circle for the "bulova" type. Unlike addBox, it applies no tile rotation,
	 * and it is always awake.
	 */
	void addBall(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		TextureRegion region = null;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			region = physicsMapObject.getTextureRegion();
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;
		def.type = BodyDef.BodyType.DynamicBody;
		//let's make body to center pivot if CircleShape
		def.position.set(x + halfWidth/100.0f, y + halfWidth/100.0f);
		Shape shape = new CircleShape();
		// The collider radius is 90 percent of the half width, so the circle sits inside the drawn
		// sprite with a margin.
		shape.setRadius(0.9f*halfWidth/100.0f);
		fdef.shape = shape;
		fdef.filter.categoryBits = 32;
		float weightMultiplier = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			weightMultiplier = (Float)mapObject.getProperties().get("weightMul");
		}
		fdef.friction = 0.5f;
		// Density uses the full width-by-height product: a 64 by 64 object gives 1024/9000, about
		// 0.114, times weightMul.
		float densityPerSqMeter = halfWidth*halfHeight/9000f*weightMultiplier;//9000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.1f;//restitution
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("shipi");
		body.setFixedRotation(false);
		body.setAwake(true);
		shape.dispose();
		TileBody tile = new TileBody(body, halfWidth, halfHeight, region);
		layers[layerIndex].add(tile);
		body.setUserData(tile);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
	}
	
	/**
	 * Builds a dynamic box for a switch actor. Zero gravity scale keeps it from falling, so it
	 * moves only when pushed, and it starts asleep.
	 */
	void addButton(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		float angle = 0;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			angle = physicsMapObject.getRotation();
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;		
		def.type = BodyDef.BodyType.DynamicBody;
		PolygonShape buttonPoly = new PolygonShape();
		buttonPoly.setAsBox(halfWidth/100.0f, halfHeight/100.0f);
		fdef.shape = buttonPoly;
		fdef.friction = (0.5f);
		// Density is the ball formula times 50, so a 64 by 64 switch gets about 5.69, heavier than
		// a ball of the same size.
		fdef.density = halfWidth*halfHeight/9000f*50.0f;
		fdef.restitution = 0.0f;//restitution
		fdef.filter.categoryBits = 32;
		// Box2D lets two fixtures collide only when each one's mask shares a bit with the other's
		// category, so this mask limits the switch to a few categories.
		fdef.filter.maskBits = 104;
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("box");
		body.setGravityScale(0.0f);
		body.setFixedRotation(false);
		body.setAwake(false);
		placeBody(body, x, y, halfWidth/100.0f, halfHeight/100.0f, angle);
		buttonPoly.dispose();
		Switch buttonObject = new Switch(body, halfWidth, halfHeight);
		layers[layerIndex].add(buttonObject);
		body.setUserData(buttonObject);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
	}
	
	/**
	 * Builds a static 0.76 by 0.76 world-unit collider for an extra-life pickup. Its category and
	 * mask match those of addCoin and addStar.
	 */
	void addExtraLife(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.StaticBody;
		// Adding the 0.38 half extent turns the object's lower-left corner into the body centre.
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f + 0.38f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f + 0.38f;
		def.position.set(x, y);

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.38f, 0.38f);
		fdef.shape = shape;
		fdef.isSensor = false;
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 8;
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("lamp");
		shape.dispose();
		RunnerGame.assetManager.getOrLoadTexture("extralive.png", "extralive");
		ExtraLifePickup lifePickerUp = new ExtraLifePickup(body, 38.0f, 38.0f);
		// The button is created when "ads" is absent or true and skipped only when "ads" is
		// present and false.
		if(mapObject.getProperties().containsKey("ads")){
			if(((Boolean) mapObject.getProperties().get("ads"))) {
				lifePickerUp.createButton(game);
			}
		} else {
			lifePickerUp.createButton(game);
		}
		layers[layerIndex].add(lifePickerUp);
		lifePickerUp.setActorId((Integer)mapObject.getProperties().get("id"));
		body.setUserData(lifePickerUp);
	}
	
	/**
	 * Works in map units, not world units. The flag has a fixed size and every call adds a new
	 * entry to finishPositions.
	 */
	void addFinish(MapObject mapObject, int layerIndex){
		float x = ((Float)mapObject.getProperties().get("x"));
		float y = ((Float)mapObject.getProperties().get("y"));
		((Float)mapObject.getProperties().get("width")).floatValue();
		((Float)mapObject.getProperties().get("height")).floatValue();
		// minFinishX keeps the smallest finish x plus 246: a flag at x=5000 lowers it to 5246 only
		// if it was higher before.
		if(x + 246.0f < minFinishX){
			minFinishX = x + 246.0f;
		}
		FinishFlag finish = new FinishFlag(x, y, 71.111115f, 142.22223f);
		layers[layerIndex].add(finish);
		finishPositions.add(finish);
	}
	
	/**
	 * Builds a spring whose collider is a flat box sized from the object's width, not its height.
	 * The body is static unless "static" is present and false. The object must be a
	 * TiledMapTileMapObject, and its flip flag chooses both the placement and the sprite size.
	 */
	void addJump(MapObject mapObject, int layerIndex){
		final BodyDef def = new BodyDef();
		final FixtureDef fdef = new FixtureDef();
		if(mapObject.getProperties().containsKey("static")){
			if(((Boolean)mapObject.getProperties().get("static"))){
				def.type = BodyDef.BodyType.StaticBody;
			} else {
				def.type = BodyDef.BodyType.DynamicBody;
			}
		} else {
			def.type = BodyDef.BodyType.StaticBody;
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;

		// collisionHeight comes from the width: a 100-wide object gives halfWidth 50,
		// collisionHeight 22.5 and a 1.0 by 0.45 world-unit collider.
		float collisionHeight = 0.45f*halfWidth;
		float wMul = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			wMul = (Float)mapObject.getProperties().get("weightMul");
		}
		fdef.friction = 0.3f;
		// Density uses the collider's area, not the object's, divided by 7000: 50*22.5/7000 is
		// about 0.16, times weightMul.
		float densityPerSqMeter = halfWidth*collisionHeight/7000f*wMul;//7000
		fdef.density = densityPerSqMeter;
		// Unconditional cast: jump objects must be TiledMapTileMapObject, or a ClassCastException is
		// thrown.
		TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
		if(physicsMapObject.isFlipVertically()){
			// A vertically flipped spring has its collider aligned to the far (top) edge of the
			// object; otherwise y is used unshifted.
			def.position.set(x + halfWidth/100.0f, y + 2.0f*halfHeight/100.0f - collisionHeight/100.0f);
		} else {
			// The body is centred on y itself, so half of the collider lies below the object's y
			// line.
			def.position.set(x + halfWidth/100.0f, y);
		}
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(halfWidth/100.0f, collisionHeight/100.0f);
		fdef.shape = poly;
		fdef.isSensor = false;
		fdef.filter.categoryBits = 32;
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("jump");
		body.setFixedRotation(true);
		poly.dispose();
		RunnerGame.assetManager.getOrLoadTexture("jumpAnimation.png", "jump");
		RunnerGame.assetManager.queueSound("sounds/jumpspring.mp3", "jumpspring");
		LabelledSprite spring;
		if(physicsMapObject.isFlipVertically()){
			spring = new LabelledSprite(body, halfWidth, collisionHeight*3.50f,
				halfWidth*0.6f, 30.0f, "jump", true);
		} else {
			spring = new LabelledSprite(body, 1.05f*halfWidth, 1.1f*collisionHeight,
				collisionHeight*0.9f, 30.0f, "jump", false);
		}
		// Invisible springs are still built and tracked here with working bodies; they are only
		// left out of the layer, so they are neither drawn nor updated by this class.
		springs.add(spring);
		if(mapObject.isVisible()){
			layers[layerIndex].add(spring);
		}
		// "powerMul" is passed to setScale on the spring actor.
		if(mapObject.getProperties().containsKey("powerMul")){
			spring.setScale((Float)mapObject.getProperties().get("powerMul"));
		}
		body.setUserData(spring);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
	}

	/**
	 * Builds a dynamic box for the "lift" type. It is like addBox but with friction 0.6 times
	 * frictionMul, density divided by 9000, restitution 0.1, and no full-size sprite scaling.
	 */
	void addLift(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		float angle = 0;
		TextureRegion tile = null;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			tile = physicsMapObject.getTextureRegion();
			angle = physicsMapObject.getRotation();
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;
		def.type = BodyDef.BodyType.DynamicBody;
		float weightMultiplier = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			weightMultiplier = (Float)mapObject.getProperties().get("weightMul");
		}
		float frictionMul = 1.0f;
		if(mapObject.getProperties().containsKey("frictionMul")){
			frictionMul = (Float)mapObject.getProperties().get("frictionMul");
		}
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(halfWidth/100.0f, halfHeight/100.0f);
		fdef.shape = poly;
		fdef.filter.categoryBits = 32;
		// A false "collisions" keeps the category but narrows the mask to a single bit, so the
		// lift falls through most fixtures; true or absent leaves the default mask.
		if(mapObject.getProperties().containsKey("collisions")){
			if(!(Boolean)mapObject.getProperties().get("collisions")){
				fdef.filter.categoryBits = 32;
				fdef.filter.maskBits = 64;
			}
		}
		fdef.friction = frictionMul*0.6f;
		float densityPerSqMeter = halfWidth*halfHeight/9000f*weightMultiplier;//9000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.1f;//restitution
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("box");
		body.setFixedRotation(false);
		body.setAwake(false);
		int bodyId = (Integer)mapObject.getProperties().get("id");
		bodies.put(bodyId, body);
		placeBody(body, x, y, halfWidth/100.0f, halfHeight/100.0f, angle);
		poly.dispose();
		TileBody liftObject = new TileBody(body, halfWidth, halfHeight, tile);
		layers[layerIndex].add(liftObject);
		body.setUserData(liftObject);
	}
	
	/**
	 * Builds a kinematic sensor circle of radius 0.32 world units for a coin and returns its actor
	 * so the caller can keep it. Being a sensor, it reports contacts but never pushes bodies.
	 */
	Coin addCoin(int id, float x, float y, int layerIndex, boolean sensor){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.KinematicBody;
		float radius = 0.32f;
		// x and y are the lower-left corner in world units; x=1.0 and y=2.0 put the centre at
		// (1.32, 2.32).
		def.position.set(x + radius, y + radius);
		fdef.isSensor = true;
		Shape shape = new CircleShape();
		shape.setRadius(radius);
		fdef.shape = shape;
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 8;
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("moneta");
		shape.dispose();
		Coin coin = new Coin(body, 32.0f, 32.0f);
		layers[layerIndex].add(coin);
		coin.setActorId(id);
		body.setUserData(coin);
		// The last argument sets the body active; addCoinObject always passes true, chest coins false.
		body.setActive(sensor);
		return coin;
	}

	/**
	 * Converts the object's position to world units and always passes true as the last argument,
	 * so map coins start active.
	 */
	void addCoinObject(MapObject mapObject, int layerIndex){
		addCoin((Integer)mapObject.getProperties().get("id"),
		((Float)mapObject.getProperties().get("x"))/100.0f,
		((Float)mapObject.getProperties().get("y"))/100.0f, layerIndex, true);
	}

	/**
	 * Objects without a "type" property are ignored entirely. The listener is told the type before
	 * anything is built, even when the geometry turns out to be unsupported.
	 */
	public void addShape(final int layerIndex, MapObject mapObject, TypeListener listener){
		if(mapObject.getProperties().containsKey("type")){
			String type = (String)mapObject.getProperties().get("type");
			listener.onType(type);
			if(type.equals("polygon")){
				Shape shape;
				// The shape builder is chosen by geometry class; any other class returns with no
				// body, although the listener has already been called.
				if(mapObject instanceof RectangleMapObject){
					shape = createRectShape((RectangleMapObject) mapObject);
				} else if(mapObject instanceof PolygonMapObject){
					shape = createPolygonShape((PolygonMapObject) mapObject);
				} else if(mapObject instanceof PolylineMapObject){
					shape = createChainShape((PolylineMapObject) mapObject);
				} else if(mapObject instanceof CircleMapObject) {
					shape = createCircleShape((CircleMapObject) mapObject);
				} else {
					return;
				}
				BodyDef def = new BodyDef();
				FixtureDef fdef = new FixtureDef();
				// The default mask of -1 sets every bit, so static ground collides with every
				// category.
				fdef.filter.categoryBits = 2;
				fdef.filter.maskBits = -1;//collides with all
				int connectto = -1;
				if(mapObject.getProperties().containsKey("connectto")){
					connectto = (Integer) mapObject.getProperties().get("connectto");
				}
				Body body;
				// Only a "connectto" value above 0 makes the shape dynamic; an absent key, 0 or a
				// negative number leaves it static. A dynamic shape takes the same category as the
				// boxes.
				boolean moving = connectto > 0;
				if(moving){
					def.type = BodyDef.BodyType.DynamicBody;
					fdef.filter.categoryBits = 32;
				} else {
					def.type = BodyDef.BodyType.StaticBody;
				}
				body = world.createBody(def);
				fdef.shape = shape;
				float frictionMul = 1.0f;
				if(mapObject.getProperties().containsKey("frictionMul")){
					frictionMul = (Float)mapObject.getProperties().get("frictionMul");
				}
				boolean onlyUp = false;//default
				if(mapObject.getProperties().containsKey("onlyup")){
					onlyUp = (Boolean)mapObject.getProperties().get("onlyup");
				}
				fdef.friction = frictionMul*0.5f;
				fdef.isSensor = false;
				fdef.restitution = 0.1f;//restitution
				fdef.density = 0.3f;
				body.setFixedRotation(false);
				// The fixture tag goes to "onlyup" first, then to "box" for moving shapes, and
				// otherwise to "grass".
				if(onlyUp){
					body.createFixture(fdef).setUserData("onlyup");
				} else {
					if(moving){
						body.createFixture(fdef).setUserData("box");
					} else {
						body.createFixture(fdef).setUserData("grass");
					}
				}
				shape.dispose();
				bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
			} else {
				// The boolean from addByType is ignored here, so an unknown type adds nothing
				// without any signal.
				addByType(layerIndex, mapObject, type);
			}
		}
	}

	/**
	 * Maps each type string to its builder and returns false only for unrecognised types. "path"
	 * is the only type that uses no layer.
	 */
	protected boolean addByType(int layerIndex, MapObject mapObject, String type) {
		if(type.equals("moneta")){
			addCoinObject(mapObject, layerIndex);
		} else if(type.equals("star")){
			addStar(mapObject, layerIndex);
		} else if(type.equals("live")){
			addExtraLife(mapObject, layerIndex);
		} else if(type.equals("startpos")){
			addStartPos(mapObject, layerIndex);
		} else if(type.equals("finishpos")){
			addFinish(mapObject, layerIndex);
		} else if(type.equals("box")){
			addBox(mapObject, layerIndex);
		} else if(type.equals("jump")){
			addJump(mapObject, layerIndex);
		} else if(type.equals("water")){
			addWater(mapObject, layerIndex);
		} else if(type.equals("lift")){
			addLift(mapObject, layerIndex);
		} else if(type.equals("pila")){
			addSaw(mapObject, layerIndex);
		} else if(type.equals("valun")){
			addRoller(mapObject, layerIndex);
		} else if(type.equals("wood")){
			addWood(mapObject, layerIndex);
		} else if(type.equals("shipi")){
			addSpikes(mapObject, layerIndex);
		} else if(type.equals("wheel")){
			addWheel(mapObject, layerIndex);
		} else if(type.equals("rubilnik")){
			addLever(mapObject, layerIndex);
		} else if(type.equals("button")){
			addButton(mapObject, layerIndex);
		} else if(type.equals("bulova")){
			addBall(mapObject, layerIndex);
		} else if(type.equals("picture")){
			addPicture(mapObject, layerIndex);
		} else if(type.equals("path")){
			addPath(mapObject);
		} else if(type.equals("platform")){
			addPlatform(mapObject, layerIndex);
		} else if(type.equals("rope")){
			addRope(mapObject, layerIndex);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Objects that are neither polygons nor polylines are ignored, and no "id" is read for them.
	 */
	void addPath(MapObject mapObject){
		Vector2[] verts = null;
		boolean closed = false;
		if(mapObject instanceof PolygonMapObject){
			PolygonMapObject polygonObject = (PolygonMapObject) mapObject;
			verts = createVectors(polygonObject);
			closed = true;
		} else if(mapObject instanceof PolylineMapObject){
			PolylineMapObject polylineObject = (PolylineMapObject) mapObject;
			verts = chainVectors(polylineObject);
		}
		if(verts == null){
			return;
		}
		paths.put((int)(Integer)mapObject.getProperties().get("id"), new Route(verts, closed));
	}
	
	/**
	 * Adds a texture-only actor in map units, with no body. An object is skipped when its
	 * "english" flag is true and game.getLanguage() returns 0, its "russian" flag with 1, or its
	 * "spain" flag with 2. A false or absent flag never skips.
	 */
	void addPicture(MapObject mapObject, int layerIndex){
		if(mapObject.getProperties().containsKey("english") &&
				(Boolean)mapObject.getProperties().get("english") && game.getLanguage() == 0){
			return;
		}
		if(mapObject.getProperties().containsKey("russian") &&
				(Boolean)mapObject.getProperties().get("russian") && game.getLanguage() == 1){
			return;
		}
		if(mapObject.getProperties().containsKey("spain") &&
			(Boolean)mapObject.getProperties().get("spain") && game.getLanguage() == 2){
			return;
		}
		TextureRegion region = null;
		float angle = 0;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			region = physicsMapObject.getTextureRegion();
			angle = physicsMapObject.getRotation();
		}
		float x = ((Float)mapObject.getProperties().get("x"));
		float y = ((Float)mapObject.getProperties().get("y"));
		float width = ((Float)mapObject.getProperties().get("width"));
		float height = ((Float)mapObject.getProperties().get("height"));
		// Position and size are read before this check, so a non-tile object still needs those
		// properties, even though it is then dropped for lacking a region.
		if(region == null){
			return;
		}
		// The tile rotation is negated for the sprite, matching the sign used by placeBody for
		// bodies.
		AttachedSprite picture = new AttachedSprite(x, y,
				width, height, -angle, region);
		picture.visible = mapObject.isVisible();
		if(mapObject.getProperties().containsKey("light")){
			picture.setTint((Float)mapObject.getProperties().get("light"));
		}
		if(mapObject.getProperties().containsKey("underWater")){
			picture.underWater = (Boolean)mapObject.getProperties().get("underWater");
		}
		layers[layerIndex].add(picture);
		pictures.put((int)(Integer)mapObject.getProperties().get("id"), picture);
	}

	/**
	 * Builds a circular path-following actor. The presence of "connectto", whatever its value,
	 * makes the body dynamic and sets rotates; otherwise the body is kinematic. Unlike addShape,
	 * no check is made on the value.
	 */
	void addSaw(MapObject mapObject, int layerIndex){
		final BodyDef def = new BodyDef();
		final FixtureDef fdef = new FixtureDef();
		if(mapObject.getProperties().containsKey("connectto")){
			def.type = BodyDef.BodyType.DynamicBody;
		} else {
			def.type = BodyDef.BodyType.KinematicBody;
		}
		float halfWidth = getHalfWidth(mapObject);
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		// Both axes are offset by the half width, so the circle's bounding square has its
		// lower-left corner at (x, y).
		def.position.set(x + halfWidth/100.0f, y + halfWidth/100.0f);
		Shape shape = new CircleShape();
		shape.setRadius(halfWidth/100.0f);
		fdef.shape = shape;
		fdef.filter.categoryBits = 2;
		float wMul = getFloatProp(mapObject, "weightMul", 1.0f);
		fdef.friction = 0.6f;
		// Density uses the half width squared over 10000: a 64-wide object gives 1024/10000, or
		// 0.1024, times weightMul.
		float densityPerSqMeter = halfWidth*halfWidth/10000.0f*wMul;//10000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.4f;//restitution
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("pila");
		body.setFixedRotation(false);
		body.setAwake(false);
		shape.dispose();
		TextureRegion region = null;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			region = physicsMapObject.getTextureRegion();
		}
		boolean on = true;
		if(mapObject.getProperties().containsKey("on")){
			on = (Boolean)mapObject.getProperties().get("on");
		}
		boolean rotate = false;
		if(mapObject.getProperties().containsKey("rotate")){
			rotate = (Boolean)mapObject.getProperties().get("rotate");
		}
		boolean oneShot = false;
		if(mapObject.getProperties().containsKey("oneway")){
			oneShot = (Boolean)mapObject.getProperties().get("oneway");
		}
		PathFollower pathFollower = new PathFollower(body,
			halfWidth, halfWidth, on, rotate, region);
		pathFollower.stopAtEnd = oneShot;
		if(mapObject.getProperties().containsKey("connectto")){
			pathFollower.rotates = true;
		}
		float time = 1.0f;
		if(mapObject.getProperties().containsKey("time")){
			time = (Float)mapObject.getProperties().get("time");
		}
		float tx = 0.0f;
		if(mapObject.getProperties().containsKey("movex")){
			tx = (Float)mapObject.getProperties().get("movex")/100.0f;
		}
		float ty = 0.0f;
		if(mapObject.getProperties().containsKey("movey")){
			ty = (Float)mapObject.getProperties().get("movey")/100.0f;
		}
		// movex and movey are converted to world units; movex 300 with time 2 passes 3.0 and 0.0
		// with time 2.
		pathFollower.setVelocity(tx, ty, time);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
		layers[layerIndex].add(pathFollower);
		body.setUserData(pathFollower);
	}

	/**
	 * Builds a kinematic moving platform driven by a Swinger. The position set on the definition
	 * is replaced by placeBody once the tile rotation is known.
	 */
	void addPlatform(MapObject mapObject, int layerIndex){
		final BodyDef def = new BodyDef();
		final FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.KinematicBody;
		float halfWidth = getHalfWidth(mapObject);
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float angle = 0;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			angle = physicsMapObject.getRotation();
		}
		def.position.set(x + halfWidth/100.0f, y + halfHeight/100.0f);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(halfWidth/100.0f, halfHeight/100.0f);
		fdef.shape = shape;
		fdef.filter.categoryBits = 2;
		// A false "collisions" narrows the mask to one bit; the category stays the same as static
		// ground.
		if(mapObject.getProperties().containsKey("collisions")){
			if(!(Boolean)mapObject.getProperties().get("collisions")){
				fdef.filter.maskBits = 64;
			}
		}
		float frictionMul = getFloatProp(mapObject, "frictionMul", 1.0f);
		fdef.friction = frictionMul*0.3f;
		fdef.density = 0.1f;
		fdef.restitution = 0.2f;//restitution
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("platform");
		body.setFixedRotation(false);
		body.setAwake(false);
		placeBody(body, x, y, halfWidth/100.0f, halfHeight/100.0f, angle);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
		shape.dispose();
		TextureRegion region = null;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			region = physicsMapObject.getTextureRegion();
		}
		boolean oneShot = false;
		if(mapObject.getProperties().containsKey("oneway")){
			oneShot = (Boolean)mapObject.getProperties().get("oneway");
		}
		Swinger platform = new Swinger(body, halfWidth, halfHeight, region);
		platform.oneShot = oneShot;
		float speedX = 0.0f;
		if(mapObject.getProperties().containsKey("movex")){
			speedX = (Float)mapObject.getProperties().get("movex")/100.0f;
		}
		float speedY = 0.0f;
		if(mapObject.getProperties().containsKey("movey")){
			speedY = (Float)mapObject.getProperties().get("movey")/100.0f;
		}
		float time = 1.0f;
		if(mapObject.getProperties().containsKey("time")){
			time = (Float)mapObject.getProperties().get("time");
		}
		if(mapObject.getProperties().containsKey("on")){
			platform.active = (Boolean)mapObject.getProperties().get("on");
		}
		// Launch happens only with a positive time and a nonzero movement on at least one axis;
		// otherwise the platform keeps its placed position.
		if(time > 0.0f && (speedX != 0.0f || speedY != 0.0f)){
			platform.launch(speedX, speedY, time);
		}
		layers[layerIndex].add(platform);
		body.setUserData(platform);
	}

	/**
	 * Builds a jointed rope from a tile object; the object must be a TiledMapTileMapObject. Its
	 * height sets the rope's length and part count, and half its width sets the part width.
	 */
	void addRope(MapObject mapObject, int layerIndex){
		float x = (Float)mapObject.getProperties().get("x")/100.0f;
		float y = (Float)mapObject.getProperties().get("y")/100.0f;
		float width = (Float)mapObject.getProperties().get("width")/2.0f;
		float height = (Float)mapObject.getProperties().get("height");
		final float requestedTileGap = 17.0f;
		final float lengthFactor = 1.5f;
		// The part count rounds height/1.5/17 to the nearest whole number. A height of 255 gives
		// 10 parts and a tileGap of exactly 17. Any height under 12.75 rounds to 0 parts, which
		// createRope cannot build.
		final int parts = (int)(height/lengthFactor/requestedTileGap + 0.5f);
		final float tileGap = height/lengthFactor/parts;
		boolean collision = false;
		if(mapObject.getProperties().containsKey("collisions")){
			collision = (Boolean)mapObject.getProperties().get("collisions");
		}
		float wMul = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			wMul = (Float)mapObject.getProperties().get("weightMul");
		}
		float damping = 0.5f;
		if(mapObject.getProperties().containsKey("damping")){
			damping = (Float)mapObject.getProperties().get("damping");
		}
		// Unconditional cast: a rope object must be a TiledMapTileMapObject.
		TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
		float angle = physicsMapObject.getRotation();
		RunnerGame.assetManager.getOrLoadTexture("ropePart.png", "rope");
		RunnerGame.assetManager.getOrLoadTexture("ropeEnd.png", "ropeEnd");
		// Length, half width and gap are converted to world units for the bodies, while the Rope
		// actor below receives the map-unit width and gap for drawing.
		Body[] parts1 = createRope(x, y, height/100.0f,
			width/100.0f, tileGap/100.0f, angle,
			parts, collision, wMul, damping);
		Rope rope = new Rope(parts1, width, tileGap);
		layers[layerIndex].add(rope);
		ropes.put((int)(Integer)mapObject.getProperties().get("id"), rope);
	}

	/**
	 * Builds a dynamic lever box for the "rubilnik" type. Zero gravity and a start asleep keep it
	 * in place until pushed, and the narrowed mask limits what can push it.
	 */
	void addLever(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		float angle = 0;
		TextureRegion tile = null;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			tile = physicsMapObject.getTextureRegion();
			angle = physicsMapObject.getRotation();
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;
		float restitution = 0.1f;
		def.type = BodyDef.BodyType.DynamicBody;
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(halfWidth/100.0f, halfHeight/100.0f);
		fdef.shape = poly;
		float weightMultiplier = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			weightMultiplier = (Float)mapObject.getProperties().get("weightMul");
		}
		float friction = 1.0f;
		if(mapObject.getProperties().containsKey("frictionMul")){
			friction = (Float)mapObject.getProperties().get("frictionMul");
		}
		fdef.friction = friction*0.5f;
		// Density is area/2000*45: a 32 by 32 lever gives 256/2000*45, or 5.76, times weightMul.
		float densityPerSqMeter = halfWidth*halfHeight/2000.0f*45.0f*weightMultiplier;//45
		fdef.density = densityPerSqMeter;
		fdef.restitution = restitution;//restitution
		fdef.filter.categoryBits = 32;
		fdef.filter.maskBits = 360;
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("box");
		body.setGravityScale(0.0f);
		body.setFixedRotation(false);
		body.setAwake(false);
		placeBody(body, x, y, halfWidth/100.0f, halfHeight/100.0f, angle);
		poly.dispose();
		TileBody bodyObject = new TileBody(body, halfWidth, halfHeight, tile);
		layers[layerIndex].add(bodyObject);
		body.setUserData(bodyObject);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
	}
	
	/**
	 * Builds a spike body whose collider can be trimmed at either end. The presence of "connectto"
	 * makes the body dynamic; otherwise it is kinematic. The sprite still uses the full object
	 * size.
	 */
	void addSpikes(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		TextureRegion tile = null;
		float angle = 0;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			tile = physicsMapObject.getTextureRegion();
			angle = physicsMapObject.getRotation();
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;

		float frontOffset = 0.0f;
		if(mapObject.getProperties().containsKey("startdx")){
			frontOffset = (Float)mapObject.getProperties().get("startdx");
		}
		float frontEndOffset = 0.0f;
		if(mapObject.getProperties().containsKey("enddx")){
			frontEndOffset = (Float)mapObject.getProperties().get("enddx");
		}
		if(mapObject.getProperties().containsKey("connectto")){
			def.type = BodyDef.BodyType.DynamicBody;
		} else {
			def.type = BodyDef.BodyType.KinematicBody;
		}
		float weightMultiplier = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			weightMultiplier = (Float)mapObject.getProperties().get("weightMul");
		}
		// "startdx" moves the collider's start right, and "enddx" pulls its end in. A width of 200
		// with startdx 20 and enddx 40 gives half width 0.7, so the box spans from x+0.2 to x+1.6
		// of the 2.0-wide object.
		float startX = x + frontOffset/100.0f;
		float polyWidth = halfWidth/100.0f - frontOffset/2.0f/100.0f
			- frontEndOffset/2.0f/100.0f;
		// The collider's half height is 80 percent of the object's, centred on the full half
		// height, so 20 percent of the half height is left clear above and below.
		float polyHeight = halfHeight*0.8f;
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(polyWidth, polyHeight/100.0f);
		fdef.shape = poly;
		fdef.filter.categoryBits = 32;
		fdef.friction = 0.8f;
		float densityPerSqMeter = halfWidth*halfHeight/9000.0f*weightMultiplier;//9000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.1f;//restitution
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("shipi");
		body.setFixedRotation(false);
		body.setAwake(false);
		placeBody(body, startX, y, polyWidth, halfHeight/100.0f, angle);
		poly.dispose();
		PhysicsSprite bodyObject = new TileBody(body, halfWidth, halfHeight, tile);
		bodyObject.visible = mapObject.isVisible();
		layers[layerIndex].add(bodyObject);
		body.setUserData(bodyObject);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
	}
	
	/**
	 * Builds the same kinematic radius-0.32 circle as a coin, with the category, mask and "lamp"
	 * tag used by the extra life. Unlike a coin, it is not a sensor and never deactivated.
	 */
	void addStar(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.KinematicBody;
		float radius = 0.32f;
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f + radius;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f + radius;
		def.position.set(x, y);
		Shape circle = new CircleShape();
		circle.setRadius(radius);
		fdef.shape = circle;
		fdef.filter.categoryBits = 16;
		fdef.filter.maskBits = 8;
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("lamp");
		circle.dispose();
		float starTileSize = 32.0f;
		StarPickup starPickup = new StarPickup(body, starTileSize, starTileSize);
		layers[layerIndex].add(starPickup);
		starPickup.setActorId((Integer)mapObject.getProperties().get("id"));
		body.setUserData(starPickup);
	}
	
	/**
	 * Works in map units and keeps startPositions ordered by right edge. Only later checkpoints
	 * are added to the layer, never the leftmost one.
	 */
	void addStartPos(MapObject mapObject, int layerIndex){
		float x = ((Float)mapObject.getProperties().get("x"));
		float y = ((Float)mapObject.getProperties().get("y"));
		float width = 67.36842f;
		float height = 80.0f;
		// The checkpoint is shifted 64 map units left of the object's x, with a fixed size.
		Checkpoint start = new Checkpoint(x - 64.0f, y, width, height);
		if(startPositions.size > 0){
			// A checkpoint to the right of every existing right edge is appended. Otherwise the
			// loop inserts it before the first entry whose right edge reaches x; since the last
			// entry qualifies, the loop always inserts.
			if(startPositions.get(startPositions.size - 1).getRightEdge() < x){
				startPositions.add(start);
			} else {
				for(int i = 0; i < startPositions.size; i++){
					if(startPositions.get(i).getRightEdge() >= x){
						startPositions.insert(i, start);
						// When the new checkpoint becomes first, the former first entry, never
						// drawn until now, is the one added to the layer instead. With right edges
						// 500 and 900 and a new x of 300, the 500 entry gets drawn.
						if(i == 0){
							start = startPositions.get(1);
						}
						break;
					}
				}
			}
			layers[layerIndex].add(start);
		} else {
			// The very first checkpoint is only recorded, not added to any layer.
			startPositions.add(start);
		}
	}
	
	/**
	 * Builds a dynamic circle for the "valun" type, starting asleep. Its damping key is
	 * "angularDamping" with a capital D, unlike addBox's "angulardamping", and defaults to 1.2.
	 */
	void addRoller(MapObject mapObject, int layerIndex){
		final BodyDef def = new BodyDef();
		final FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.DynamicBody;
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float weightMultiplier = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			weightMultiplier = (Float)mapObject.getProperties().get("weightMul");
		}
		float friction = 1.0f;
		if(mapObject.getProperties().containsKey("frictionMul")){
			friction = (Float)mapObject.getProperties().get("frictionMul");
		}

		Shape shape = new CircleShape();
		shape.setRadius(halfWidth/100.0f);
		if(mapObject.getProperties().containsKey("angularDamping")){
			def.angularDamping = (Float)mapObject.getProperties().get("angularDamping");
		} else {
			def.angularDamping = 1.2f;
		}
		fdef.shape = shape;
		fdef.filter.categoryBits = 32;
		fdef.friction = friction*0.2f;
		float densityPerSqMeter = halfWidth*halfWidth/9000.0f*weightMultiplier;//9000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.2f;//restitution
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("valun");
		body.setAwake(false);
		TextureRegion tile = null;
		float angle = 0;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			tile = physicsMapObject.getTextureRegion();
			angle = physicsMapObject.getRotation();
		}
		// The circle's bounding square is placed with its lower-left corner at (x, y) and turned
		// about that corner, so a nonzero tile rotation also moves the circle's centre.
		placeBody(body, x, y, halfWidth/100.0f, halfWidth/100.0f, angle);
		shape.dispose();
		StaticSprite bodyObject = new StaticSprite(body, halfWidth, halfWidth, tile);
		layers[layerIndex].add(bodyObject);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
		body.setUserData(bodyObject);
	}

	/**
	 * Builds a static sensor for water. The object must be a TiledMapTileMapObject, since its
	 * texture region is read without a class check.
	 */
	void addWater(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		def.type = BodyDef.BodyType.StaticBody;
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;
		// The sensor is 90 percent of the object's height and sits on its bottom edge, so the top
		// tenth of the object lies outside it.
		def.position.set(x + halfWidth/100.0f, y + 0.9f*halfHeight/100.0f);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(halfWidth/100.0f, 0.9f*halfHeight/100.0f);
		fdef.shape = shape;
		fdef.isSensor = true;
		fdef.filter.categoryBits = 32;
		fdef.filter.maskBits = 40;
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("water");
		shape.dispose();
		RunnerGame.assetManager.queueSound("sounds/water.mp3", "water");
		RunnerGame.assetManager.getOrLoadTexture("water.png", "water");
		RunnerGame.assetManager.getOrLoadTexture("waterdisplacement.png", "waterdisplacement");
		TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
		// The WaterTile actor receives its position back in map units by multiplying by 100;
		// "powermul" in lower case sets its alpha.
		WaterTile bodyObject = new WaterTile(body, x*100.0f,
			y*100.0f, halfWidth, halfHeight, physicsMapObject.getTextureRegion());
		if(mapObject.getProperties().containsKey("powermul")){
			bodyObject.setAlpha((Float)mapObject.getProperties().get("powermul"));
		}
		layers[layerIndex].add(bodyObject);
		body.setUserData(bodyObject);
	}

	/**
	 * Builds a circular BeachBall actor. "static" true gives a static body with the ground
	 * category; otherwise it is dynamic with the box category. Strong angular damping slows its
	 * spin, and it applies no tile rotation.
	 */
	void addWheel(MapObject mapObject, int layerIndex){
		final BodyDef def = new BodyDef();
		final FixtureDef fdef = new FixtureDef();
		TextureRegion tile = null;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			tile = ((TiledMapTileMapObject) mapObject).getTextureRegion();
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		// The body centre is set directly from the corner plus the half width, without placeBody.
		def.position.set(x + halfWidth/100.0f, y + halfWidth/100.0f);

		Shape shape = new CircleShape();
		shape.setRadius(halfWidth/100.0f);
		if(mapObject.getProperties().containsKey("static")){
			if(((Boolean)mapObject.getProperties().get("static"))){
				def.type = BodyDef.BodyType.StaticBody;
				fdef.filter.categoryBits = 2;
			} else {
				def.type = BodyDef.BodyType.DynamicBody;
				fdef.filter.categoryBits = 32;
			}
		} else {
			def.type = BodyDef.BodyType.DynamicBody;
			fdef.filter.categoryBits = 32;
		}
		def.angularDamping = 3.0f;
		float weightMultiplier = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			weightMultiplier = (Float)mapObject.getProperties().get("weightMul");
		}
		float frictionMul = 1.0f;
		if(mapObject.getProperties().containsKey("frictionMul")){
			frictionMul = (Float)mapObject.getProperties().get("frictionMul");
		}
		fdef.shape = shape;
		fdef.friction = frictionMul*0.8f;
		float densityPerSqMeter = halfWidth*halfWidth/9000.0f*weightMultiplier;//9000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.1f;//restitution
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("box");
		if(mapObject.getProperties().containsKey("fixedrotation")){
			body.setFixedRotation((Boolean)mapObject.getProperties().get("fixedrotation"));
		} else {
			body.setFixedRotation(false);
		}
		body.setAwake(false);
		shape.dispose();
		PhysicsSprite bodyObject = new BeachBall(body, halfWidth, tile);
		bodyObject.visible = mapObject.isVisible();
		layers[layerIndex].add(bodyObject);
		body.setUserData(bodyObject);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
	}
	
	/**
	 * Builds a plank box. "static" chooses the body type and category. "groundcollide" false
	 * switches to category 32 with mask 488, and "collisions" false narrows the mask to a single
	 * bit.
	 */
	void addWood(MapObject mapObject, int layerIndex){
		BodyDef def = new BodyDef();
		FixtureDef fdef = new FixtureDef();
		float angle = 0;
		TextureRegion region = null;
		if(mapObject.getClass() == TiledMapTileMapObject.class){
			TiledMapTileMapObject physicsMapObject = (TiledMapTileMapObject) mapObject;
			region = physicsMapObject.getTextureRegion();
			angle = physicsMapObject.getRotation();
		}
		float x = ((Float)mapObject.getProperties().get("x"))/100.0f;
		float y = ((Float)mapObject.getProperties().get("y"))/100.0f;
		float halfWidth = ((Float)mapObject.getProperties().get("width"))/2.0f;
		float halfHeight = ((Float)mapObject.getProperties().get("height"))/2.0f;
		if(mapObject.getProperties().containsKey("static")){
			if(((Boolean)mapObject.getProperties().get("static"))){
				def.type = BodyDef.BodyType.StaticBody;
				fdef.filter.categoryBits = 2;
			} else {
				def.type = BodyDef.BodyType.DynamicBody;
				fdef.filter.categoryBits = 32;
			}
		} else {
			def.type = BodyDef.BodyType.DynamicBody;
			fdef.filter.categoryBits = 32;
		}
		if(mapObject.getProperties().containsKey("collisions")){
			if(!(Boolean)mapObject.getProperties().get("collisions")){
				fdef.filter.maskBits = 64;
			}
		}
		float weightMultiplier = 1.0f;
		if(mapObject.getProperties().containsKey("weightMul")){
			weightMultiplier = (Float)mapObject.getProperties().get("weightMul");
		}
		float frictionMul = 1.0f;
		if(mapObject.getProperties().containsKey("frictionMul")){
			frictionMul = (Float)mapObject.getProperties().get("frictionMul");
		}
		PolygonShape poly = new PolygonShape();
		poly.setAsBox(halfWidth/100.0f, halfHeight/100.0f);
		fdef.shape = poly;
		fdef.friction = frictionMul*0.2f;
		float densityPerSqMeter = halfWidth*halfHeight/15000.0f*weightMultiplier;//15000
		fdef.density = densityPerSqMeter;
		fdef.restitution = 0.1f;//restitution
		if(mapObject.getProperties().containsKey("groundcollide")){
			if(!(Boolean)mapObject.getProperties().get("groundcollide")){
				fdef.filter.categoryBits = 32;
				fdef.filter.maskBits = 488;
			}
		}
		// This check runs after the groundcollide one, so "collisions" false overrides the 488
		// mask even when both properties are set.
		if(mapObject.getProperties().containsKey("collisions")){
			if(!(Boolean)mapObject.getProperties().get("collisions")){
				fdef.filter.maskBits = 64;
			}
		}
		Body body = world.createBody(def);
		body.createFixture(fdef).setUserData("box");
		if(mapObject.getProperties().containsKey("fixedrotation")){
			body.setFixedRotation((Boolean)mapObject.getProperties().get("fixedrotation"));
		} else {
			body.setFixedRotation(false);
		}
		body.setAwake(false);
		placeBody(body, x, y, halfWidth/100.0f, halfHeight/100.0f, angle);
		poly.dispose();
		TileBody bodyObject = new TileBody(body, halfWidth, halfHeight, region);
		layers[layerIndex].add(bodyObject);
		body.setUserData(bodyObject);
		bodies.put((int)(Integer)mapObject.getProperties().get("id"), body);
	}

	/**
	 * Adds an already built actor to a layer and tags it with the map id, so actors made outside
	 * these builders are drawn and updated like the rest.
	 */
	protected void addToLayer(Actor pickup, int layerIndex, int id){
		this.layers[layerIndex].add(pickup);
		pickup.setActorId(id);
	}

	/**
	 * This base version throws a NullPointerException through throw null whenever it is called.
	 */
	public boolean onToggle(int group, boolean destroy, boolean reverse, float speedMul, int linkedgroup){
		throw null;
	}
}

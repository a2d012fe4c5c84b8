/*
 * Builds level content from map objects: addByType matches an object's type name to a spawn
 * method, and each spawn method reads the object's properties, creates a Box2D body and wraps it
 * in a game actor added to a draw layer. Map coordinates in pixels are divided by 100 to get world
 * units. Spawned spikes are kept in a map so onToggle can restart their slide, and each chest's
 * coins are kept so scatterChestItems can throw them out later.
 */
package app.level;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.raldavik.mkenin.runner.RunnerGame;

import com.badlogic.gdx.utils.Array;
import game.actor.BouncePad;
import game.actor.Coin;
import game.actor.GiftBox;
import game.actor.IceSpell;
import game.actor.MagnetPickup;
import game.actor.RabbitSprite;
import game.actor.RandomBall;
import game.actor.SnowmanEnemy;
import game.actor.SpikeHazard;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.maps.tiled.objects.TiledMapTileMapObject;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class LevelSpawner extends LevelBuilder {

	/**
	 * Keyed by map object id; onToggle consults this map, so only spikes registered by
	 * spawnSpike react to contacts.
	 */
	Map<Integer, IceSpell> spikes = new HashMap<Integer, IceSpell>();
	
	// 코인을 가진 상자 - key = 상자 id , value = 상자 안의 코인들
	Map<Integer, Array<Coin>>chestItems = new HashMap <Integer, Array<Coin>>();
	
	/**
	 * Passed to the rabbit and snowman actors when they start moving.
	 */
	SpriteBatch batch; 
	
	public LevelSpawner(RunnerGame game, World world, int layerCount, float minFinishX,SpriteBatch batch) {
		super(game,world,layerCount,minFinishX);
		this.batch=batch;
		
	}

	/**
	 * Pixel position becomes world units, e.g. x 250 gives 2.5; "ads" defaults to true and the id
	 * passed on is -1.
	 */
	private void spawnBallSpike(MapObject obj, int layer) {
	float x = getFloatProp(obj,"x",0f) / 100f;
	float y = getFloatProp(obj,"y",0f) / 100f;
	
	boolean ads = getBoolProp(obj,"ads",true);
	spawnBallSpikeAt(-1,x,y,layer,ads);
	}
	private void spawnMagnet(MapObject obj, int layer) {
		float x = getFloatProp(obj,"x",0f) / 100f;
		float y = getFloatProp(obj,"y",0f) / 100f;
		
		boolean ads = getBoolProp(obj,"ads",true);
		spawnMagnetAt(-1,x,y,layer,ads);
		}
	
	private void spawnTryMask(MapObject obj, int layer) {
		float x = getFloatProp(obj,"x",0f) / 100f;
		float y = getFloatProp(obj,"y",0f) / 100f;
		
		spawnTryMaskAt(-1,x,y,layer);
		}
	
	/**
	 * Returns true only for ids registered by spawnSpike; the other arguments are not read.
	 */
	@Override
	public boolean onToggle(int id, boolean destroy, boolean reverse, float speedMul, int linkedgroup) {
		if (spikes.containsKey(id)) {
			IceSpell spike = spikes.get(id);
			spike.restartSlide();
			return true;
			} else {
				return false;
				}
		}
	
	/**
	 * 특정 위치에 상자를 생성
	 */
	public void spawnBallSpikeAt(int id, float x, float y, int layer, boolean ads) {
		// The half-size in pixels; createLampBody turns it into a 0.38 half-extent box whose
		// corner sits at (x, y).
		float hs = 38f;
		Body body = createLampBody(x,y,hs);
		SpikeHazard sp = new SpikeHazard(body, hs,hs,game.spikeRewardLevels);
		// The pause button is made only when ads is true.
		if (ads == true)
		sp.createPauseButton(game);
		addToLayer(sp,layer,id);
		}
	
	/**
	 * Makes a static chest body with category bits 32, stores it in bodies under the object's id,
	 * then fills the chest with coins kept in chestItems for scatterChestItems.
	 */
	void spawnChest(MapObject obj, int layer) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef boxFixtureDef = new FixtureDef();
		bodyDef.type = BodyType.StaticBody;	
		float x = (Float) obj.getProperties().get("x") / 100f;
		float y = (Float) obj.getProperties().get("y") / 100f;
		PolygonShape shape = new PolygonShape();
		float w = 0.45599997f;
		float h = 0.34888f;
		shape.setAsBox(w, h);
		BodyDef aDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		// The body is built from aDef, which only copies the static type from bodyDef.
		aDef.type = bodyDef.type;
		fixtureDef.shape = shape;
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.friction = 0.3f;
		fixtureDef.density = 0.159488f;
		fixtureDef.restitution = 0.4f;
		Body b = world.createBody(aDef);
		b.createFixture(fixtureDef).setUserData("chest");
		b.setFixedRotation(true);
		b.setAwake(false);
		shape.dispose();
		bodies.put((Integer) obj.getProperties().get("id"), b);
		placeBody(b,x,y,0.48f, 0.4984f, 0f);
		
		
		// getIntProp falls back to -1 when there is no id, so coin ids and the chestItems key use
		// -1 then.
		int id = getIntProp(obj,"id",-1);
		GiftBox g = new GiftBox(b,50.399998f,52.331997f,id);
		// A chest id seen before reuses its coin array, so the new coins are appended to the old
		// ones.
		Array<Coin> coins = chestItems.get(id);
		if (coins == null) {
			coins = new Array<Coin>();
		}
		int size = 15;
		
		for (int i=0; i < size; i++) {
			// Coin ids are unique per chest: for chest id 7 with an empty array they run 8000 to
			// 8014. Each coin sits 0.24 units right of the chest corner.
			Coin c = addCoin(coins.size + (id + 1) * 1000, x + 0.24f, y, layer, false);
			coins.add(c);
			}
		// The gift box is added once, after its coins, so it is drawn over them.
		addToLayer(g,layer,id);
		chestItems.put(id, coins);
	}
	
	/**
	 * Same as spawnBallSpikeAt but builds a MagnetPickup from magnetRewardLevels; its button is
	 * created only when ads is true.
	 */
	public void spawnMagnetAt(int id, float x, float y, int layer, boolean ads) {
		float hs = 38f;
		Body body = createLampBody(x,y,hs);
		MagnetPickup sp = new MagnetPickup(body, hs,hs,game.magnetRewardLevels);
		if (ads == true)
		sp.createButton(game);
		addToLayer(sp,layer,id);
		}
	
	/**
	 * Makes a rabbit enemy whose box shape depends on the "stand" property, then starts its
	 * movement.
	 */
	void spawnRabbit(MapObject obj, int layer) {
		
		boolean s = true;
		if (obj.getProperties().containsKey("stand")) {
			s = (Boolean) obj.getProperties().get("stand");
			}
		
		float hs = getHalfWidth(obj);
		float w = 0;
		float h = 0;
		// With half-width 50, a standing rabbit gets a 30 by 50 box and a lying one 50 by 30,
		// still in pixels until divided below.
		if (s) {
			h = hs;
			w = h*0.6f;
			} else {
				w = hs;
				h = w*0.6f;
				}
		Body body = createEnemyBody(obj,w/100f,h/100f);
		body.setGravityScale(1f);
		RunnerGame.assetManager.queueSpriteAt("enemy/rabbit/rabbit.scml",
				"rabbit", 200);
		
		int style = 0;
		if (obj.getProperties().containsKey("color"))
			style = (Integer) obj.getProperties().get("color");
		
		RabbitSprite r = new RabbitSprite(body, hs, h, style);
		float mx = 0f;
		float time = 1f;
		boolean cro = false;
		// "time" and "stay" are read only when "movex" is present; without it the rabbit keeps
		// time 1 and does not crouch.
		if (obj.getProperties().containsKey("movex")) {
			mx = (Float) obj.getProperties().get("movex") / 100f;
			if (obj.getProperties().containsKey("time")) {
				time = (Float) obj.getProperties().get("time");
				}
			if (obj.getProperties().containsKey("stay")) {
				cro = (Boolean) obj.getProperties().get("stay");
				r.crouching = cro;
				}
			} 
		
		// The cast requires a TiledMapTileMapObject. The horizontal flip is applied only to a
		// rabbit that stays still or crouches.
		if (((TiledMapTileMapObject) obj).isFlipHorizontally()) {
			if (mx == 0f || r.crouching) {
				r.flipped = true;
				}
			}
		
		r.upright = s;
		r.startMoving(mx,time,batch);
		addToLayer(r,layer,getIntProp(obj,"id",-1));
		}
	
	/**
	 * 눈사람 등장
	 */
	void spawnSnowman(MapObject obj, int layer) {
		// Builds a dynamic snowman body plus a smaller hit body, reads shooting, sitting and
		// movement settings, and starts the snowman.
		BodyDef bodyDef = new BodyDef();
		FixtureDef boxFixtureDef = new FixtureDef();
		bodyDef.type = BodyType.DynamicBody;
		
		// 위치와 사이즈 체크
		float x = (Float) obj.getProperties().get("x") / 100f;
		float y = (Float) obj.getProperties().get("y") / 100f;
		
		float w = (Float) obj.getProperties().get("width") / 2f;
		float h = (Float) obj.getProperties().get("height") / 2f;
		PolygonShape z = new PolygonShape();
		z.setAsBox(w/100f, h/100f);
		boxFixtureDef.shape = z;
		boxFixtureDef.filter.categoryBits = 128;
		// The mask includes bit 32, so the snowman collides with chest and spike fixtures, which
		// use category 32.
		boxFixtureDef.filter.maskBits = 46;
		boxFixtureDef.friction = 0.3f;
		boxFixtureDef.density = 0.4f;
		boxFixtureDef.restitution = 0.0f;		
		// Box2D positions a body at its centre, so half the size is added to put the map corner at
		// (x, y).
		bodyDef.position.set(x + w/100f, y + h/100f);
		Body body = world.createBody(bodyDef);
		(body.createFixture(boxFixtureDef)).setUserData("enemy");
		body.setFixedRotation(true);
		body.setAwake(true);
		z.dispose();
		
		RunnerGame.assetManager.queueSound("sounds/balloon.mp3", "snowman");
		
		// 눈사람 본체 생성
		RunnerGame.assetManager.queueSprite("enemy/snowman/snowman.scml",
				"snowman");
		SnowmanEnemy snp = new SnowmanEnemy(body,w,h);
		float mx = 0f;
		if (obj.getProperties().containsKey("movex")) {
			mx = (Float) obj.getProperties().get("movex") / 100f;
			}
		// shoottime and shootlength are read only when "shoot" is present.
		if (obj.getProperties().containsKey("shoot")) {
			snp.awake = (Boolean) obj.getProperties().get("shoot");
			if (obj.getProperties().containsKey("shoottime")) {
				snp.throwInterval = (Float) obj.getProperties().get("shoottime");
				}
			if (obj.getProperties().containsKey("shootlength")) {
				snp.attackRange = (Float) obj.getProperties().get("shootlength") / 100f;
				}
			}
		if (obj.getProperties().containsKey("sit")) {
			snp.buried = (Boolean) obj.getProperties().get("sit");
			}
		
		// 시간을 얻고
		float time = 1f;
		if (obj.getProperties().containsKey("time")) {
			time = (Float) obj.getProperties().get("time");
			}
		
		// 히트 바디를 설정함 - 본체 크기의 절반
		
		BodyDef aDef = new BodyDef();
		FixtureDef fixtureDef = new FixtureDef();
		aDef.type = bodyDef.type;
		float ax = (Float) obj.getProperties().get("x") / 100f;
		float ay = (Float) obj.getProperties().get("y") / 100f;
		float aw = (Float) obj.getProperties().get("width") / 2f;
		float ah = (Float) obj.getProperties().get("height") / 2f;
		PolygonShape iceShape = new PolygonShape();
		// The hit body has half the main box's extents. For width 120 the main half-width is 0.6
		// and the hit half-width 0.3; both boxes share the bottom-left corner at x.
		iceShape.setAsBox(aw/2f / 100f, ah/2f / 100f);
		fixtureDef.shape = iceShape;
		fixtureDef.filter.categoryBits = 128;
		fixtureDef.filter.maskBits = 46;
		fixtureDef.friction = 0.3f;
		fixtureDef.density = 0.4f;
		fixtureDef.restitution = 0.0f;
		aDef.position.set(ax + (aw/2f)/100f, ay +  (ah/2f)/100f);
		snp.buriedBody = world.createBody(aDef);
		(snp.buriedBody.createFixture(fixtureDef)).setUserData("enemy");
		snp.buriedBody.setFixedRotation(true);
		snp.buriedBody.setAwake(true);
		// The hit body starts inactive; the snowman holds it as buriedBody.
		snp.buriedBody.setActive(false);
	    snp.buriedBody.setUserData(snp);
		iceShape.dispose();
		
		snp.start(mx,0f,time,batch);
		
		// The cast requires a TiledMapTileMapObject; only a snowman with no horizontal movement is
		// flipped.
		if (((TiledMapTileMapObject) obj).isFlipHorizontally()) {
			if (mx == 0f) {
				snp.flip();
				}
			}
		
		if (obj.getProperties().containsKey("moonwalk") && (Boolean) obj.getProperties().get("moonwalk")) {
			snp.stopAnimation();
			}
		
		// Added straight to the layer array rather than through addToLayer, so no id goes with it;
		// the body is still stored in bodies by id.
		layers[layer].add(snp);
		body.setUserData(snp);
		bodies.put((Integer) obj.getProperties().get("id"), body);
		
		
	}
	
	/**
	 * 스파이크 등장
	 */
	void spawnSpike(MapObject obj, int layer) {
		// Makes a sliding spike actor and registers it in spikes for onToggle.
		BodyDef bodyDef = new BodyDef();
		FixtureDef boxFixtureDef = new FixtureDef();
		
		float rot = 0f;
		// Rotation and texture are read only when the object's exact class is TiledMapTileMapObject,
		// not a subclass.
		if (obj.getClass() == TiledMapTileMapObject.class) {
			rot = ((TiledMapTileMapObject) obj).getRotation();
			}
		
		
		// 위치와 사이즈 체크
		float x = (Float) obj.getProperties().get("x") / 100f;
		float y = (Float) obj.getProperties().get("y") / 100f;
		float w = (Float) obj.getProperties().get("width") / 2f;
		float h = (Float) obj.getProperties().get("height") / 2f;
		
		boolean isMetal = false;
		if (obj.getProperties().containsKey("metal")) {
			isMetal = (Boolean) obj.getProperties().get("metal");
			}
		
		float  sx = 0;
		float  ex = 0;
		if (obj.getProperties().containsKey("startdx")) {
			sx = (Float) obj.getProperties().get("startdx");
			}
		if (obj.getProperties().containsKey("enddx")) {
			ex = (Float) obj.getProperties().get("enddx");
			}
		
		// A spike with "connectto" is dynamic and reacts to forces; otherwise it is kinematic.
		boolean connected = obj.getProperties().containsKey("connectto");
		
		if (connected) {
			bodyDef.type = BodyType.DynamicBody;
			} else {
				bodyDef.type = BodyType.KinematicBody;
				}
		
		float weightBonus = 1f;
		if (obj.getProperties().containsKey("weightMul")) {
			weightBonus = (Float) obj.getProperties().get("weightMul");
			}
		
		
		// 스파이크
		float minusSize = 0.99f;
		float minW = w * minusSize;
		float plusW = w * 0.2f;
		
		float createY = h * 0.65f;
		float createW = w;
		
		PolygonShape z = new PolygonShape();
		// The half-width works out to 0.405 of w over 100: width 200 gives w 100 and a half-width
		// of 0.405, with a half-height of 0.65 of h.
		z.setAsBox(createW/100f - (minW/2f)/100f - (plusW/2f)/100f, createY/100f);
		boxFixtureDef.shape = z;
		boxFixtureDef.filter.categoryBits = 32;
		boxFixtureDef.friction = 0.1f;
		// Density grows with area and weightMul: w 100, h 50 and weight 1 give 5000 / 9000, about
		// 0.556.
		boxFixtureDef.density = createW*h / 9000f * weightBonus;
		boxFixtureDef.restitution = 0.1f;
		Body body = world.createBody(bodyDef);
		body.createFixture(boxFixtureDef).setUserData("spike");
		body.setFixedRotation(false);
		body.setAwake(false);
		placeBody(body,x,y,createW / 100f, createY / 100f, rot);
		z.dispose();
		
		// The sprite gets the position back in pixels.
		IceSpell sprite = new IceSpell(body,x*100f,y*100f, w,h,rot);
		
		// 버퍼 + 온 + 오토 타임 확인하기
		float buffer = 0f;
		if (obj.getProperties().containsKey("delay")) {
			buffer = (Float) obj.getProperties().get("delay");
			}
		float aTime = 0f;
		if (obj.getProperties().containsKey("autotime")) {
			aTime = (Float) obj.getProperties().get("autotime");
			} 
		boolean on = false;
		if (obj.getProperties().containsKey("on")) {
			on = (Boolean) obj.getProperties().get("on");
			}
		
		if (obj.getProperties().containsKey("metal")) {
			((Boolean) obj.getProperties().get("metal")).booleanValue();
			}
		
		// on, autotime and delay default to false, 0 and 0 when the map leaves them out.
		sprite.init(on,aTime,buffer);
		sprite.visible = obj.isVisible();
		addToLayer(sprite,layer,getIntProp(obj,"id",-1));
		// Registers the sprite so onToggle can restart its slide; ids repeated across spikes
		// replace earlier entries.
		spikes.put((Integer) obj.getProperties().get("id"), sprite);
		}
	
	/**
	 * Makes a fixed bounce pad whose box covers the object's full size and whose texture and
	 * rotation come from the map tile when there is one.
	 */
	void spawnStaticSpike(MapObject obj, int layer) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef boxFixtureDef = new FixtureDef();
		bodyDef.type = BodyType.StaticBody;
		
		// 위치와 사이즈 체크
		float x = (Float) obj.getProperties().get("x") / 100f;
		float y = (Float) obj.getProperties().get("y") / 100f;
		float w = (Float) obj.getProperties().get("width") / 2f;
		float h = (Float) obj.getProperties().get("height") / 2f;
		PolygonShape z = new PolygonShape();
		z.setAsBox(w/100f, h/100f);
		boxFixtureDef.shape = z;
		boxFixtureDef.filter.categoryBits = 32;
		boxFixtureDef.friction = 0.2f;
		// Density w times h over 15000: a 100 by 40 object (w 50, h 20) gives 1000 / 15000, about
		// 0.067.
		boxFixtureDef.density = w*h / 15000f;
		boxFixtureDef.restitution = 0.4f;
		Body b = world.createBody(bodyDef);
		(b.createFixture(boxFixtureDef)).setUserData("static_spike");
		b.setFixedRotation(true);
		b.setAwake(false);
		z.dispose();
		bodies.put((Integer) obj.getProperties().get("id"), b);
		
		float rot = 0f;
		TextureRegion region = null;
		if (obj.getClass() == TiledMapTileMapObject.class) {
			rot = ((TiledMapTileMapObject) obj).getRotation();
			region = ((TiledMapTileMapObject) obj).getTextureRegion();
			}
			
		placeBody(b,x,y,(w/100f), h/100f, rot);
		// The sprite is drawn 1% larger than the physics box. Its direction is the unit up vector
		// turned by the rotation the same way as the body (clockwise in the map).
		BouncePad bb = new BouncePad(b, w * 1.01f, h * 1.01f, region, 1f);
		bb.getBounce().rotateDeg(-rot);
		addToLayer(bb,layer,getIntProp(obj,"id",-1));
		

		}
	/**
	 * 특정 위치에 상자를 놓음
	 */
	public void spawnTryMaskAt(int id, float x, float y, int layer) {
		// Builds a RandomBall on a 0.46 half-extent lamp body.
		float hs = 46f;
		Body body = createLampBody(x,y,hs);
		RandomBall sp = new RandomBall(body,hs,hs,game.magnetRewardLevels);
		boolean keep = sp.createButton(game);
		// When createButton returns false the actor is not added and its body is deactivated, so
		// it takes no part in the simulation.
		if (keep) {
		addToLayer(sp,layer,id);
		} else {
			body.setActive(false);
			}
		}
	
	/**
	 * Square static body with half-size rad / 100 whose bottom-left corner is at (x, y): rad 38
	 * and x 2 give centre x 2.38.
	 */
	Body createLampBody(float x, float y,float rad) {
		BodyDef bodyDef = new BodyDef();
		FixtureDef boxFixtureDef = new FixtureDef();
		bodyDef.type = BodyType.StaticBody;
		bodyDef.position.set(x + (rad / 100 ),
				y + (rad / 100 )); // 중심 이동
		PolygonShape z = new PolygonShape();
		z.setAsBox(rad / 100 , rad / 100 );
		boxFixtureDef.shape = z;
		boxFixtureDef.isSensor = false;
		boxFixtureDef.filter.categoryBits = 16;
		// Category 16 with mask 8, so these bodies collide only with fixtures in category 8.
		boxFixtureDef.filter.maskBits = 8;
		Body body = world.createBody(bodyDef);
		(body.createFixture(boxFixtureDef)).setUserData("lamp");		
		z.dispose();
		return body;
		}
	
	/**
	 * Does nothing for a chest id with no coins; the coins stay in chestItems, so another call
	 * throws them again.
	 */
	public void scatterChestItems(int chestId) {
		Array<Coin> coins = chestItems.get(chestId);
		if (coins != null) {
			int i = 0;
			Random random = new Random();
			for (Coin c : coins) {
				// Each scattered coin gets a 0.45 second pickup timer before its new velocity is
				// set.
				c.setPickupTimer(0.45f);
				// Coins are thrown 1.1 units/s apart starting at x speed -8.5, so fifteen coins reach x
				// speed 6.9; y speed is 5, 5.33, 5.67, 6, 6.33 or 6.67.
				c.setVelocity(i * 1.1f + -8.5f, random.nextInt(6) / 3f + 5f);
				i++;
				} } }
	
	@Override
	protected boolean addByType(int layer, MapObject o, String name) {
		// Snowman and rabbit raise enemyCount; the other types do not.
		if (name.equals("snowman")) {
			enemyCount++;
			spawnSnowman(o,layer);
			} else if (name.equals("rabbit")) {
				enemyCount++;
				spawnRabbit(o,layer);
			} else if (name.equals("sunduk")) {
				spawnChest(o,layer);
			} else if (name.equals("static_spike")) {
				spawnStaticSpike(o,layer);
			} else if (name.equals("spike")) {
				spawnSpike(o,layer);
			} else if (name.equals("magnet") && game.magnetLevelsLeft <= 0) {
				spawnMagnet(o,layer);
			}  else if (name.equals("ballspike") && game.spikeLevelsLeft <= 0) {
				spawnBallSpike(o,layer);
			}  else if (name.equals("trymask")) {
				spawnTryMask(o,layer);
			} else {
			return super.addByType(layer, o, name);
			}
		// True means this class handled the object.
		return true;
		}
	
}

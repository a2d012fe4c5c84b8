/*
 * Drives a Box2D body and shows it through a Spriter Player drawn by an ActorRenderer, in place of
 * the inherited frame drawing. start() turns a distance per cycle into a velocity, and update()
 * runs bounce() unless halted or finished is set. start() must come before loadAnimation(), which
 * reads velocity.x. loadAnimation() must come before flip(), or before a bounce that reverses
 * horizontal motion, since both call sprite.flipX().
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.brashmonkey.spriter.Player;
import app.widgets.ActorRenderer;
import com.raldavik.mkenin.runner.RunnerGame;
import game.core.AssetLoader;

// Moves back and forth at a constant speed, turning around after each cycle
public class Walker extends PhysicsSprite {
  Player sprite;
  ShapeRenderer shapeRenderer;
  ActorRenderer stageRenderer;
  float speedX;
  float speedY;
  float cycleTime;
  Vector2 velocity;
  float timer = 0;
  boolean stopped = false;
  boolean halted = false;
  boolean waiting = false;
  public boolean pausable = false;
  boolean looping = false;
  public boolean movingLeft = true;
  boolean vertical = false;
  public boolean drawable = true;
  public boolean finished = false;
  public int level = 1;

  public Walker(Body body, float halfW, float halfH) {
    super(body, halfW, halfH);
  }
  @Override
  public void onAttached() {
    // Being attached stops update() from driving the body and freezes the sprite's position, while
    // its animation keeps advancing.
    this.finished = true;
  }
  @Override
  public void onDetached() {
    if (this.shapeRenderer != null) {
      this.shapeRenderer.dispose();
    }
  }
  public void flip() {
    this.movingLeft = !this.movingLeft;
    this.sprite.flipX();
  }
  public boolean isBlocking(Body body, World world, Array<Actor> dead) {
    Body wallBody = body;
    // The other body blocks only when it is within 0.8 vertically and 2 horizontally and lies on
    // the side the walker is heading. Example: a walker at (5, 1) moving left with a wall at (3.5,
    // 1.2) returns true.
    if (Math.abs(wallBody.getPosition().y - this.body.getPosition().y) < 0.8f
      && Math.abs(wallBody.getPosition().x - this.body.getPosition().x) < 2f) {
      if (wallBody.getPosition().x < this.body.getPosition().x && this.movingLeft) {
        return true;
      } else if (wallBody.getPosition().x > this.body.getPosition().x && !this.movingLeft) {
        return true;
      }
    }
    return false;
  }
  public void setupPhysics(World world, Array<Actor> dead) {}
  public void updateSprite(float delta) {
    if (this.sprite != null) {
      if (!this.finished) {
        // The sprite sits at the body center in x and half a height lower in y, in pixels.
        this.sprite.setPosition(this.body.getPosition().x * 100f,
          this.body.getPosition().y * 100f - this.halfHeight);
      }
      this.sprite.update();
    }
  }
  void bounce(float delta) {
    if (this.velocity.x != 0 || this.velocity.y != 0) {
      // A pausable, looping walker never counts down, so it keeps its current direction.
      if (!this.pausable || !this.looping) {
        if ((this.timer -= delta) <= 0) {
          this.velocity.x = -this.velocity.x;
          this.velocity.y = -this.velocity.y;
          this.timer = this.cycleTime;
          if (this.velocity.x != 0) {
            this.sprite.flipX();
            this.movingLeft = this.velocity.x < 0;
          }
        }
      }
      this.body.getAngularVelocity();
      if (!this.vertical) {
        // Velocity is re-applied every frame. Horizontal walkers keep whatever vertical velocity
        // the body already has.
        this.body.setLinearVelocity(this.velocity.x, this.body.getLinearVelocity().y);
      } else {
        this.body.setLinearVelocity(this.velocity);
      }
    }
    this.updateSprite(delta);
  }
  @Override
  public void update(float delta) {
    super.update(delta);
    if (this.velocity != null && !this.halted && !this.finished) {
      this.bounce(delta);
    } else {
      if (!this.stopped) {
        this.updateSprite(delta);
      }
      // When the walker is not bouncing and not finished, its horizontal velocity is zeroed each
      // frame, and a vertical walker is held fully still.
      if (!this.finished) {
        if (!this.vertical) {
          this.body.setLinearVelocity(0f, this.body.getLinearVelocity().y);
        } else {
          this.body.setLinearVelocity(0f, 0f);
        }
      }
    }
  }
  void prepare(SpriteBatch batch) {}
  void loadAnimation(SpriteBatch batch, String type, boolean mirror, int frame) {
    this.shapeRenderer = new ShapeRenderer();
    AssetLoader.LoadedAsset asset = RunnerGame.assetManager.getSprite(type);
    this.stageRenderer = new ActorRenderer(asset.animator, batch, this.shapeRenderer);
    this.sprite = new Player(asset.sprite.getEntity(frame));
    // With mirror set and a positive velocity.x, the sprite is flipped and movingLeft becomes
    // false. Without mirror, a negative velocity.x flips it and sets movingLeft. With mirror and
    // velocity.x at or below zero, movingLeft keeps its old value.
    if (mirror && this.velocity.x > 0) {
      this.sprite.flipX();
      this.movingLeft = false;
    } else if (!mirror && this.velocity.x < 0) {
      this.sprite.flipX();
      this.movingLeft = true;
    } else if (!mirror && this.velocity.x > 0) {
      this.movingLeft = false;
    }
  }
  void setAnimation(String name, int speed, boolean loop) {
    if (this.sprite != null) {
      this.sprite.loop = loop;
      this.sprite.setAnimation(name);
      this.sprite.speed = speed;
    }
  }
  @Override
  public void draw(SpriteBatch batch, float minX, float maxX, float minY, float maxY) {
    // The view bounds are ignored, so no culling happens here.
    if (this.stageRenderer != null && this.drawable) {
      this.stageRenderer.draw(this.sprite);
    }
  }
  public void start(float speedX, float speedY, float cycleTime, SpriteBatch batch) {
    this.cycleTime = cycleTime;
    this.timer = cycleTime;
    this.velocity = new Vector2();
    // A zero cycleTime forces both speeds to zero so nothing divides by it. velocity then stays
    // (0, 0), and bounce() only refreshes the sprite.
    if (cycleTime == 0) {
      speedX = 0;
      speedY = 0;
    }
    this.speedX = speedX;
    this.speedY = speedY;
    // Example: speedX -3 with cycleTime 1.5 gives velocity.x -2, reversing every 1.5 seconds. Any
    // nonzero speedY makes the walker vertical.
    if (speedX != 0) {
      this.velocity.x = speedX / cycleTime;
    }
    if (speedY != 0) {
      this.velocity.y = speedY / cycleTime;
      this.vertical = true;
    }
    this.body.setLinearVelocity(this.velocity);
    this.prepare(batch);
    this.updateSprite(0f);
  }
}

package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import app.widgets.ActorRenderer;
import com.raldavik.mkenin.runner.RunnerGame;
import game.core.AssetLoader;

// Moves back and forth at a constant speed, turning around after each cycle
public class Walker extends PhysicsSprite {
  w3.o_2 sprite;
  n.p_2 loader;
  ActorRenderer stageRenderer;
  float speedX;
  float speedY;
  float cycleTime;
  t.m_2 velocity;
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
    this.finished = true;
  }
  @Override
  public void onDetached() {
    if (this.loader != null) {
      this.loader.dispose();
    }
  }
  public void flip() {
    this.movingLeft = !this.movingLeft;
    // The sprite mirror is toggled along with the direction flag so the two stay in step.
    this.sprite.e();
  }
  /**
   * The other body only blocks when it is within 0.8 vertically and 2 horizontally, and lies on
   * the side the walker faces.
   */
  public boolean isBlocking(Body body, World world, e0.a_2<Actor> dead) {
    Body wallBody = body;
    if (Math.abs(wallBody.j().c - this.body.j().c) < 0.8f
      && Math.abs(wallBody.j().b - this.body.j().b) < 2f) {
      if (wallBody.j().b < this.body.j().b && this.movingLeft) {
        return true;
      } else if (wallBody.j().b > this.body.j().b && !this.movingLeft) {
        return true;
      }
    }
    return false;
  }
  public void setupPhysics(World world, e0.a_2<Actor> dead) {}
  public void updateSprite(float delta) {
    if (this.sprite != null) {
      if (!this.finished) {
        this.sprite.r(this.body.j().b * 100f,
          this.body.j().c * 100f - this.halfHeight);
      }
      this.sprite.u();
    }
  }
  void bounce(float delta) {
    if (this.velocity.b != 0 || this.velocity.c != 0) {
      if (!this.pausable || !this.looping) {
        // Each time the timer runs out the velocity reverses, so the walker goes back and forth
        // over the same span.
        if ((this.timer -= delta) <= 0) {
          this.velocity.b = -this.velocity.b;
          this.velocity.c = -this.velocity.c;
          this.timer = this.cycleTime;
          // The sprite is mirrored only when there is horizontal movement, so a purely vertical
          // mover never flips.
          if (this.velocity.b != 0) {
            this.sprite.e();
            this.movingLeft = this.velocity.b < 0;
          }
        }
      }
      this.body.e();
      if (!this.vertical) {
        // Horizontal movers keep their current vertical speed, so gravity still acts on them.
        this.body.setLinearVelocity(this.velocity.b, this.body.f().c);
      } else {
        this.body.y(this.velocity);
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
      // A finished walker's body is left untouched; otherwise it is held still horizontally, or
      // completely if it moves vertically.
      if (!this.finished) {
        if (!this.vertical) {
          this.body.setLinearVelocity(0f, this.body.f().c);
        } else {
          this.body.setLinearVelocity(0f, 0f);
        }
      }
    }
  }
  void prepare(m.g_2 batch) {}
  /**
   * This needs velocity set first, which start() does. The sprite is mirrored so it faces along
   * its horizontal speed.
   */
  void loadAnimation(m.g_2 batch, String type, boolean mirror, int frame) {
    this.loader = new n.p_2();
    AssetLoader.LoadedAsset asset = RunnerGame.assetManager.getSprite(type);
    this.stageRenderer = new ActorRenderer(asset.animator, batch, this.loader);
    this.sprite = new w3.o_2(asset.sprite.c(frame));
    if (mirror && this.velocity.b > 0) {
      this.sprite.e();
      this.movingLeft = false;
    } else if (!mirror && this.velocity.b < 0) {
      this.sprite.e();
      this.movingLeft = true;
    } else if (!mirror && this.velocity.b > 0) {
      this.movingLeft = false;
    }
  }
  void setAnimation(String type, int frame, boolean flip) {
    if (this.sprite != null) {
      this.sprite.y = flip;
      this.sprite.o(type);
      this.sprite.d = frame;
    }
  }
  @Override
  public void draw(m.g_2 batch, float minX, float maxX, float minY, float maxY) {
    if (this.stageRenderer != null && this.drawable) {
      this.stageRenderer.b(this.sprite);
    }
  }
  /**
   * Speeds are total distances per cycle. For example, speedX 4 with cycleTime 2 gives 2 per unit
   * of time. A cycleTime of 0 zeroes both speeds, which avoids dividing by zero.
   */
  public void start(float speedX, float speedY, float cycleTime, m.g_2 batch) {
    this.cycleTime = cycleTime;
    this.timer = cycleTime;
    this.velocity = new t.m_2();
    if (cycleTime == 0) {
      speedX = 0;
      speedY = 0;
    }
    this.speedX = speedX;
    this.speedY = speedY;
    if (speedX != 0) {
      this.velocity.b = speedX / cycleTime;
    }
    if (speedY != 0) {
      this.velocity.c = speedY / cycleTime;
      // Any vertical speed switches the walker to setting its full velocity rather than its
      // horizontal part only.
      this.vertical = true;
    }
    this.body.y(this.velocity);
    this.prepare(batch);
    this.updateSprite(0f);
  }
}

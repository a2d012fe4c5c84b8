/*
 * Moves a Box2D body in one of two modes. setVelocity() sends it back and forth with a velocity
 * that reverses every cycle, and setRoute() walks it from point to point along a Route, clearing
 * the velocity so route mode takes over. update() counts down timer and reverses or re-aims when
 * it runs out, and toggle() pauses and resumes; nothing counts down while active is false. When
 * active or stayUpright is set, the body spins at -6.28 rad/s, about one clockwise turn per
 * second.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class PathFollower extends PhysicsSprite {
  float cycleLength;
  Vector2 velocity;
  float timer = 0;
  boolean active = false;
  boolean stayUpright = false;
  public boolean stopAtEnd = false;
  Route route = null;
  float speed = 1f;
  int routeIndex = 0;
  int routeDirection = 1;
  Vector2 targetVelocity = null;
  public boolean rotates = false;

  public PathFollower(Body body, float halfW, float halfH, boolean active, boolean stayUpright, TextureRegion tile) {
    // The drawn size is 3% larger than the given half-extents.
    super(body, halfW * 1.03f, halfH * 1.03f);
    this.setFrames(new TextureRegion[] {tile}, 1);
    this.active = active;
    this.stayUpright = stayUpright;
    if (active || stayUpright) body.setAngularVelocity(-6.28f);
  }
  @Override
  public void update(float delta) {
    super.update(delta);
    if (!this.active) return;
    if (this.velocity != null) {
      // With stopAtEnd the follower halts at the first reversal. The velocity has already been
      // flipped, so a later toggle() moves it back the other way.
      if ((this.timer -= delta) <= 0) {
        this.velocity.x = -this.velocity.x;
        this.velocity.y = -this.velocity.y;
        this.timer = this.cycleLength;
        if (this.stopAtEnd) {
          this.active = false;
          this.body.setLinearVelocity(0, 0);
          if (!this.stayUpright) {
            this.body.setAngularVelocity(0);
          }
        } else {
          this.body.setLinearVelocity(this.velocity.x, this.velocity.y);
        }
      }
    } else if (this.route != null) {
      if ((this.timer -= delta) <= 0) {
        this.aimAtNextPoint();
      }
    }
    if (this.rotates && (this.active || this.stayUpright)) {
      this.body.setAngularVelocity(-6.28f);
    }
  }
  /**
   * vx and vy are distances covered per cycle, turned into speeds. Example: vx 4 with cycleTime 2
   * gives 2 per second for 2 seconds, then -2. A zero component stays 0 even when cycleTime is 0.
   */
  public void setVelocity(float vx, float vy, float cycleTime) {
    this.cycleLength = cycleTime;
    this.timer = cycleTime;
    this.velocity = new Vector2();
    if (vx != 0) this.velocity.x = vx / cycleTime;
    if (vy != 0) this.velocity.y = vy / cycleTime;
    if (this.active) this.body.setLinearVelocity(this.velocity.x, this.velocity.y);
  }
  public void setRoute(Route route, float speed, int start, boolean reverse) {
    this.velocity = null;
    this.timer = 0;
    this.cycleLength = 0;
    this.body.setLinearVelocity(0, 0);
    if (!this.active && !this.stayUpright) {
      this.body.setAngularVelocity(0);
    } else {
      this.body.setAngularVelocity(-6.28f);
    }
    this.route = route;
    this.speed = speed;
    this.routeIndex = start;
    if (reverse) this.routeDirection = -1;
    this.aimAtNextPoint();
  }
  public void toggle() {
    this.active = !this.active;
    if (this.active) {
      if (this.route != null) {
        // A leg interrupted by an earlier toggle resumes with its stored targetVelocity. Only a
        // used-up leg is re-aimed.
        if (this.timer <= 0) {
          this.aimAtNextPoint();
        } else {
          this.body.setLinearVelocity(this.targetVelocity);
        }
      } else {
        this.body.setLinearVelocity(this.velocity.x, this.velocity.y);
        this.body.setAngularVelocity(-6.28f);
      }
    } else {
      this.body.setLinearVelocity(0, 0);
      if (!this.stayUpright) {
        this.body.setAngularVelocity(0);
      }
    }
  }
  Vector2 nextPoint() {
    // Loops wrap around. Open routes bounce off an end by reversing and stepping to the neighbour
    // of that end, which needs at least two points. Example: with four points, moving forward at
    // index 3 gives direction -1 and index 2. stopAtEnd deactivates the follower at each bounce.
    if (this.routeDirection < 0) {
      if (this.routeIndex == 0) {
        if (this.route.isLoop()) {
          this.routeIndex = this.route.size() - 1;
        } else {
          this.routeDirection = 1;
          this.routeIndex = 1;
          if (this.stopAtEnd) this.active = false;
        }
      } else {
        this.routeIndex -= 1;
      }
    } else {
      if (this.routeIndex == this.route.size() - 1) {
        if (this.route.isLoop()) {
          this.routeIndex = 0;
        } else {
          this.routeDirection = -1;
          this.routeIndex = this.route.size() - 2;
          if (this.stopAtEnd) this.active = false;
        }
      } else {
        this.routeIndex += 1;
      }
    }
    return this.route.getPoint(this.routeIndex);
  }
  private void aimAtNextPoint() {
    Vector2 p1 = this.route.getPoint(this.routeIndex);
    Vector2 p2 = this.nextPoint();
    // The body snaps to the current point before each leg, so drift from earlier legs does not add
    // up.
    this.body.setTransform(p1, this.body.getAngle());
    Vector2 v = new Vector2(p2.x - p1.x, p2.y - p1.y);
    float r = v.len();
    // The leg time is its length divided by the speed scaled by 1.28. Example: p1 (0,0), p2 (3,4)
    // and speed 1 give length 5, a timer of about 3.91 and targetVelocity (0.768, 1.024).
    this.timer = r / (this.speed * 1.28f);
    v = v.nor();
    this.targetVelocity = v.scl(this.speed * 1.28f);
    if (this.active) {
      this.body.setLinearVelocity(this.targetVelocity);
    } else {
      this.body.setLinearVelocity(0, 0);
      if (!this.stayUpright) {
        this.body.setAngularVelocity(0);
      }
    }
  }
}

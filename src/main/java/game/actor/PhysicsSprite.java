/*
 * Base sprite that draws the current frame of an Animation at its Box2D body, converting meters to
 * pixels by a factor of 100 and rotating by the body angle. init() stores the sprite as the body's
 * user data, so code holding a body can reach the sprite. It also precomputes the size and the
 * culling radius used by draw().
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import game.core.Animation;

public class PhysicsSprite extends Actor {
  protected Body body;
  protected Animation animation;
  protected float halfWidth;
  protected float halfHeight;
  public boolean visible;
  public boolean inverted;
  public float scale;
  protected float width;
  protected float height;
  protected float offsetY;
  protected float radius;

  public PhysicsSprite(Body body, float halfW, float halfH) {
    visible = true;
    inverted = false;
    scale = 1;
    init(body, halfW, halfH, 0f);
  }
  @Override
  public float getMass() {
    return halfHeight;
  }
  @Override
  public float getSpeed() {
    return halfWidth;
  }
  @Override
  public boolean collidesWith(Body body) {
    return (this.body == body);
  }
  @Override
  public void draw(SpriteBatch batch, float minX, float maxX, float minY, float maxY) {
    if (!this.visible) return;
    float x = body.getPosition().x * 100f;
    float y = body.getPosition().y * 100f + offsetY;
    // Culling uses the radius from init(), which is the larger half-extent plus 64 px. Example:
    // halfW 30 and halfH 50 give 114, so a sprite at x 1000 is skipped once maxX is below 886.
    if (x - this.radius > maxX || y - this.radius > maxY) return;
    if (x + this.radius < minX || y + this.radius < minY) return;
    double r = Math.toDegrees(body.getAngle());
    TextureRegion f = this.animation.getFrame();
    // Drawing at the center minus the half-extents, with the origin at the half-extents, rotates
    // the frame about the body position.
    batch.draw(f, x - this.halfWidth, y - this.halfHeight, this.halfWidth, this.halfHeight, this.width, this.height, 1f, 1f, (float) r);
  }
  @Override
  public void update(float delta) {
    this.animation.update(delta);
  }
  @Override
  public void onDetached() {}
  protected void init(Body body, float halfW, float halfH, float offsetY) {
    this.body = body;
    if (body != null) {
      body.setUserData(this);
    }
    this.animation = new Animation();
    this.halfWidth = halfW;
    this.halfHeight = halfH;
    this.width = halfW * 2f;
    this.height = halfH * 2f;
    this.radius = Math.max(halfW, halfH) + 64f;
    this.offsetY = offsetY;
  }
  public void setFrames(TextureRegion[] frames, float dur) {
    this.animation.play(frames, dur);
  }
  public void play(TextureRegion[] frames, float dur, boolean loop, boolean wait) {
    this.playFrames(frames, dur, loop, wait, false);
  }
  public void playFrames(TextureRegion[] frames, float dur, boolean loop, boolean wait, boolean reverse) {
    // A reversed run starts at the last frame index. Without wait, the current animation is
    // stopped before the new frames start; with wait, restartReversed() is called after them.
    int start = (reverse) ? frames.length - 1 : 0;
    this.animation.setLoop(loop, start);
    if (!wait) {
      this.animation.stop();
    }
    this.animation.start(frames, dur, reverse);
    if (wait) {
      this.animation.restartReversed(reverse);
    }
  }
  public void restart() {
    this.animation.restart();
  }
  public PhysicsSprite(Body body, float halfW, float halfH, float offsetY) {
    this.visible = true;
    this.inverted = false;
    this.scale = 1;
    this.init(body, halfW, halfH, offsetY);
  }
}

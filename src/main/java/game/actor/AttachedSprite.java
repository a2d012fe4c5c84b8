/*
 * Draws one texture region that can be pinned to a Box2D body and carried along with it. Until
 * attach() is called, the sprite stays at the pixel position given to the constructor. attach()
 * stores the offset from the body, whose position in meters is multiplied by 100, and each
 * follow() call re-applies that offset and re-places the sprite. update() is empty, so follow() is
 * the only thing that moves it.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class AttachedSprite extends PhysicsSprite {
  public boolean underWater = false;
  public boolean toggled = false;
  Sprite sprite;
  float rotation;
  float offsetX;
  float offsetY;
  float anchorX;
  float anchorY;
  float positionX;
  float positionY;

  public AttachedSprite(float x, float y, float halfW, float halfH, float rotation, TextureRegion region) {
    super(null, halfW, halfH);
    this.positionX = x;
    this.positionY = y;
    this.rotation = rotation;
    this.sprite = new Sprite(region);
    this.placeSprite();
  }
  private void placeSprite() {
    // The sprite is sized to the half-extents, and its center is pushed by half that size, rotated
    // with the sprite, so positionX/positionY act as the unrotated corner. Example: halfW 40,
    // halfH 20 and rotation 90 give v (-10, 20) and a center at (x-10, y+20).
    Vector2 v = new Vector2(this.halfWidth / 2f, this.halfHeight / 2f);
    v.rotateDeg(this.rotation);
    this.sprite.setSize(this.halfWidth, this.halfHeight);
    this.sprite.setOriginCenter();
    this.sprite.setRotation(this.rotation);
    this.sprite.setCenter(this.positionX + v.x, this.positionY + v.y);
  }
  @Override
  public void draw(SpriteBatch batch, float minX, float maxX, float minY, float maxY) {
    if (this.animation.getCycles() == 0 && visible) {
      if (this.positionX - this.radius > maxX || this.positionY - this.radius > maxY) return;
      if (this.positionX + this.radius < minX || this.positionY + this.radius < minY) return;
      this.sprite.draw(batch);
    }
  }
  public void attach(Body body, float ax, float ay) {
    this.body = body;
    this.anchorX = ax;
    this.anchorY = ay;
    float x = this.body.getPosition().x * 100f;
    float y = this.body.getPosition().y * 100f;
    // Example: a position of (250, 100) with the body at (2, 1) m gives an offset of (50, 0),
    // which follow() adds back to the body's pixel position.
    this.offsetX = this.positionX - x;
    this.offsetY = this.positionY - y;
  }
  public void setTint(float t) {
    this.sprite.setColor(t, t, t, 1);
  }
  @Override
  public void update(float delta) {
    return;
  }
  public void follow(float delta) {
    if (this.body != null) {
      float x = this.body.getPosition().x * 100f;
      float y = this.body.getPosition().y * 100f;
      this.positionX = x + this.offsetX;
      this.positionY = y + this.offsetY;
      this.placeSprite();
    }
  }
}

/*
 * Holds an ordered array of points and whether the path closes into a loop. getPoint() returns the
 * stored vector itself, not a copy.
 */
package game.actor;

import com.badlogic.gdx.math.Vector2;

public class Route {
  Vector2[] points;
  boolean loop;

  public Route(Vector2[] points, boolean isLoop) {
    this.points = points;
    this.loop = isLoop;
  }
  public int size() {
    return points.length;
  }
  public Vector2 getPoint(int i) {
    return this.points[i];
  }
  public boolean isLoop() {
    return loop;
  }
}

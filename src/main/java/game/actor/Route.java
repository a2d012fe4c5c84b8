package game.actor;

public class Route {
  t.m_2[] points;
  boolean loop;

  /**
   * The array is held as passed, so later changes to it change the route.
   */
  public Route(t.m_2[] points, boolean isLoop) {
    this.points = points;
    this.loop = isLoop;
  }
  public int size() {
    return points.length;
  }
  public t.m_2 getPoint(int i) {
    return this.points[i];
  }
  public boolean isLoop() {
    return loop;
  }
}

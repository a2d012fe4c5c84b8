/*
 * Moving platform with two modes. launch drives a back-and-forth velocity that reverses every t
 * seconds. attachPath walks a Route node by node at speed times 1.28 units per second, either
 * looping or going back and forth. update counts down the timer of whichever mode is set, and
 * launch mode wins when both apply. toggle pauses the body or resumes it from the saved state, and
 * oneShot stops it at the first reversal.
 */
package game.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.raldavik.mkenin.runner.RunnerGame;

public class Swinger extends PhysicsSprite {

    /**
     * Seconds left in the current leg or path segment.
     */
    float timer = 0;
    public boolean
            active = true,
            oneShot = true;
    
    float resetTime;
    /**
     * Despite its name, this holds the launch velocity, and it is negated at each reversal.
     */
    Vector2 pivotOffset;
    
    Route path = null;
    float speed = 1;
    int pathIndex = 0, direction = 1;
    Vector2 target = null;
    
    public Swinger(Body b, float w, float h, TextureRegion t) {
        super(b, w * 1.03f, h * 1.03f);
        TextureRegion[] f = new TextureRegion[1];
        if (t == null) {
            f[0] = new TextureRegion(RunnerGame.assetManager.getTexture("tiles"), 64 * 2, 64, 64, 64);
        } else {
            f[0] = t;
        }
        setFrames(f, 1);
    }
	
    /**
     * Snaps the body to node pathIndex, advances to the next node and times the trip as distance
     * over speed times 1.28. For example, from (0,0) to (3,4) at speed 1 the trip takes 5/1.28,
     * about 3.9 s.
     */
    private void steerToTarget() {
        Vector2 n1 = path.getPoint(pathIndex),
                 p1 = nextPathPoint();
        body.setTransform(n1, body.getAngle());
        Vector2 v = new Vector2(p1.x - n1.x, p1.y - n1.y);
        timer = v.len() / (speed * 1.28f);
        target = v.nor().scl(speed * 1.28f);
        // target is computed even while inactive so that toggle can resume with it.
        if (active) {
            body.setLinearVelocity(target);
        } else {
            body.setLinearVelocity(0, 0);
        }
    }
    
    @Override
    public void update(float dt) {
        super.update(dt);
        if (!active) return;
        if (pivotOffset != null) {
            timer -= dt;
            if (timer <= 0) {
                pivotOffset.x = -pivotOffset.x;
                pivotOffset.y = -pivotOffset.y;
                timer = resetTime;
                // The velocity is already reversed, so toggling back on moves in the opposite
                // direction.
                if (oneShot) {
                    active = false;
                    body.setLinearVelocity(0, 0);
                } else {
                    body.setLinearVelocity(pivotOffset.x, pivotOffset.y);
                }
            }
        } else if (path != null) {
            timer -= dt;
            if (timer <= 0) steerToTarget();
        }
    }

    /**
     * For example, x 2 and t 4 give velocity 0.5 for 4 s, then -0.5. Components that are zero stay
     * zero.
     */
    public void launch(float x, float y, float t) {
        resetTime = t;
        timer = t;
        pivotOffset = new Vector2();
        if (x != 0) pivotOffset.x = x / t;
        if (y != 0) pivotOffset.y = y / t;
        if (active) body.setLinearVelocity(pivotOffset.x, pivotOffset.y);
    }
    
    /**
     * Clears launch mode and starts on the first segment at once. direction changes only when
     * toStart is true.
     */
    public void attachPath(Route path, float speed, int n, boolean toStart) {
        pivotOffset = null;
        timer = 0;
        resetTime = 0;
        body.setLinearVelocity(0, 0);
        this.path = path;
        this.speed = speed;
        this.pathIndex = n;
        if (toStart) direction = -1;
        steerToTarget();
    }
    
    public void toggle() {
        active ^= true;
        if (active) {
            if (path != null) {
                // A non-positive timer means the platform is at a node, so the next segment is
                // planned instead of resuming the old target.
                if (timer <= 0) {
                    steerToTarget();
                } else {
                    body.setLinearVelocity(target);
                }
            } else {
                // Without a path, launch must have been called first, because pivotOffset is read
                // here.
                body.setLinearVelocity(pivotOffset.x, pivotOffset.y);
            }
        } else {
            body.setLinearVelocity(0, 0);
        }
    }
	
    /**
     * Advances pathIndex one step in the current direction. For example, on a four-point open path
     * moving forward at index 3, it turns back to index 2 and, when oneShot is set, deactivates.
     */
    Vector2 nextPathPoint() {
        if (direction < 0) {
            if (pathIndex == 0) {
                if (path.isLoop()) pathIndex = path.size() - 1; 
                else {
                    direction = 1;
                    pathIndex = 1;
                    if (oneShot) active = false;
                }
            } else {
                pathIndex -= 1;
            }
        } else {
            if (pathIndex == path.size() - 1) {
                if (path.isLoop()) pathIndex = 0;
                else {
                    direction = -1;
                    pathIndex = path.size() - 2;
                    if (oneShot) active = false;
                }
            } else {
                pathIndex += 1;
            }
        }
        return path.getPoint(pathIndex);
    }
}

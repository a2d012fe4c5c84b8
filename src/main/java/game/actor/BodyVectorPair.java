/*
 * Pairs a Box2D body with a vector; the getters return the same references that the constructor
 * received.
 */
package game.actor;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.math.Vector2;

public class BodyVectorPair {
    Body body;
    Vector2 vector;
    
    public BodyVectorPair(Body body, Vector2 vector){
        this.body = body;
        this.vector = vector;
    }
    
    public Body getBody(){
        return body;
    }
    
    public Vector2 getVector(){
        return vector;
    }
}

/*
 * A serializable ray made of an origin and a direction vector; the two-argument constructor copies
 * both and normalizes the direction. equals and hashCode use the same two vectors, so equal rays
 * hash equally.
 */
package app.math;

import java.io.Serializable;

import com.badlogic.gdx.math.Vector3;

public class Ray implements Serializable {

    static Vector3 tmp = new Vector3();

    public final Vector3 origin = new Vector3();

    public final Vector3 direction = new Vector3();

    public Ray() {
    }

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin.set(origin);
        // e.g. direction (0, 3, 4) is stored as (0, 0.6, 0.8).
        this.direction.set(direction).nor();
    }

    public boolean equals (Object obj) {
        if (obj == this) return true;
        // Requires the exact same class, so a subclass instance never equals a plain Ray.
        if (obj == null || obj.getClass() != this.getClass()) return false;
        return direction.equals(((Ray)obj).direction) && origin.equals(((Ray)obj).origin);
    }

    public int hashCode () {
        final int prime = 73;
        int result = 1;
        result = prime * result + direction.hashCode();
        result = prime * result + origin.hashCode();
        return result;
    }

    public String toString () {
        return "ray [" + origin + ":" + direction + "]";
    }

}

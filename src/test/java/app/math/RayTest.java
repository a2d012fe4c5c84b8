/*
 * Checks that Ray normalises its direction without changing the vector passed in, and that
 * equality and hash code follow the origin and the normalised direction.
 */
package app.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

public class RayTest {
    @Test
    public void directionIsNormalisedAndEqualRaysCompareEqual() {
        Vector3 dir = new Vector3(3, 0, 4);
        Ray ray = new Ray(new Vector3(1, 2, 3), dir);
        // (3, 0, 4) has length 5, so it becomes (0.6, 0, 0.8); (6, 0, 8) normalises to the same.
        assertEquals(new Vector3(0.6f, 0, 0.8f), ray.direction);
        assertEquals(new Vector3(3, 0, 4), dir);
        assertEquals(ray, new Ray(new Vector3(1, 2, 3), new Vector3(6, 0, 8)));
        assertEquals(ray.hashCode(), new Ray(new Vector3(1, 2, 3), new Vector3(6, 0, 8)).hashCode());
        assertNotEquals(ray, new Ray(new Vector3(1, 2, 4), dir));
    }
}

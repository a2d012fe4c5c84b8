// Stand-in for the Spriter animation runtime's Point (outside code no registry serves).
package com.brashmonkey.spriter;

public class Point {
    public float x, y;

    public Point set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
}

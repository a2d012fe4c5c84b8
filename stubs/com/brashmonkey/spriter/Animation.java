// Stand-in for the Spriter animation runtime's Animation (outside code no registry serves).
package com.brashmonkey.spriter;

/**
 * One animation of an entity as a .scml file names it, with its length in milliseconds and whether
 * it loops. Its keys and timelines are not read.
 */
public class Animation {
    public final String name;
    public final int length;
    public boolean looping;

    public Animation(String name, int length, boolean looping) {
        this.name = name;
        this.length = length;
        this.looping = looping;
    }
}

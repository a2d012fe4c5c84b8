// Stand-in for the Spriter animation runtime's Mainline (outside code no registry serves).
package com.brashmonkey.spriter;

/**
 * The stand-in reads no keys, so a Key only gives Player.PlayerListener.mainlineKeyChanged its
 * types; the stand-in player never calls it.
 */
public class Mainline {
    public static class Key {
    }
}

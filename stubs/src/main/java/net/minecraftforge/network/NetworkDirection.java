// Stand-in for Forge's NetworkDirection: which way a play message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    /** From the server to a player's client. */
    PLAY_TO_CLIENT,
    /** From a client to the server. */
    PLAY_TO_SERVER
}

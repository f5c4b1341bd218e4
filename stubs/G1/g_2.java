package G1;

/**
 * Stand-in for the Realtime Database DatabaseException under its decompiled name: unchecked, as the
 * real one is. The in-memory stand-in never throws it.
 */
public class g_2 extends RuntimeException {
}

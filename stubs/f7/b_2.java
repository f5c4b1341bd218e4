package f7;

/**
 * Stand-in for the Realtime Database error (DatabaseError) under its decompiled name. The in-memory
 * stand-in never fails, so none is ever made.
 */
public class b_2 {
}

package firebase;

/**
 * Stand-in for the Realtime Database DatabaseError, as the app's callers name it. The in-memory
 * stand-in never fails, so none is ever made.
 */
public class DatabaseError {
}

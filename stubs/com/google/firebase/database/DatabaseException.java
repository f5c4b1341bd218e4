package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database DatabaseException: unchecked, as the real one is. The in-memory
 * stand-in never throws it.
 */
public class DatabaseException extends RuntimeException {
}

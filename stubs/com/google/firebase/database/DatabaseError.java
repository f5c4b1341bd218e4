package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database DatabaseError. The in-memory stand-in never fails, so none is
 * ever made.
 */
public class DatabaseError {
}

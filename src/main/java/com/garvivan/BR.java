/*
 * Declares an empty public class BR with no fields or methods.
 */
package com.garvivan;

public class BR {
}

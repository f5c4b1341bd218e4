package com.garvivan.models;

/**
 * Subscription control state held by MyApplication; the code only checks whether it is set.
 */
public class SubsControl {
}

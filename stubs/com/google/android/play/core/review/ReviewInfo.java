package com.google.android.play.core.review;

/** Stand-in for Play Core's ReviewInfo: the token a review request gives and a review launch takes. */
public class ReviewInfo {
}

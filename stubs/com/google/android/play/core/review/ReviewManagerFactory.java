package com.google.android.play.core.review;

import android.content.Context;

/** Stand-in for Play Core's ReviewManagerFactory: gives the review manager stand-in y5.a_2. */
public class ReviewManagerFactory {

    public static y5.a_2 create(Context context) {
        return new y5.a_2();
    }
}

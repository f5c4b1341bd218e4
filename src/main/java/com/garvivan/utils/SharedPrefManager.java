package com.garvivan.utils;

import android.content.Context;

/**
 * Reads the app's private preferences "wontracker_shared_pref", the file that also holds the
 * isLoggedIn flag.
 */
public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "wontracker_shared_pref";
    private static final String KEY_NOT_SELECTED_NUMBERS = "notSelectedNumbers";

    private final Context context;

    private SharedPrefManager(Context context) {
        this.context = context;
    }

    public static SharedPrefManager getInstance(Context context) {
        return new SharedPrefManager(context);
    }

    /**
     * The deselected numbers as a serialized string list; "" when none.
     */
    public String getKeyNotSelectedNumbers() {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(KEY_NOT_SELECTED_NUMBERS, "");
    }
}

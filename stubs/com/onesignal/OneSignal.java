package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK. No push service is reached here. The player id of this install
 * is a UUID made once and kept in the app's preferences, so every call gives the same one.
 */
public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    private static String playerId;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) {
    }

    /** Loads (or makes and keeps) this install's player id. */
    public static synchronized void initWithContext(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        playerId = prefs.getString("player_id", null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", playerId).apply();
        }
    }

    /** There is no service to register with. */
    public static void setAppId(String appId) {
    }

    public static OSDeviceState getDeviceState() {
        return new OSDeviceState(playerId);
    }
}

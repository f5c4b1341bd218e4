package com.garvivan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Locale;

/**
 * Settings kept in the app's default shared preferences.
 */
public class PreferencesUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getUserEmail(Context context) {
        return prefs(context).getString("userEmail", "");
    }

    public static void setUserEmail(Context context, String email) {
        prefs(context).edit().putString("userEmail", email).apply();
    }

    public static String getUserPassword(Context context) {
        return prefs(context).getString("userPassword", "");
    }

    /**
     * The device account's password: made at random on first use and kept in its own file, so it
     * cannot be derived from the id that the screens show and clearing the settings keeps it.
     */
    public static String getDevicePassword(Context context) {
        SharedPreferences account = context.getSharedPreferences("device_account", Context.MODE_PRIVATE);
        if (!account.contains("password")) {
            account.edit().putString("password", new BigInteger(130, new SecureRandom()).toString(32)).commit();
        }
        return account.getString("password", "");
    }

    /**
     * The chosen language, or the device language when none was chosen.
     */
    public static String getLanguage(Context context) {
        return prefs(context).getString("language", Locale.getDefault().getLanguage());
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString("language", language).apply();
    }

    public static boolean getAdMobEnable(Context context) {
        return prefs(context).getBoolean("admobEnable", false);
    }

    public static void setAdmobEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("admobEnable", enable).apply();
    }

    public static boolean getLockAppBool(Context context) {
        return prefs(context).getBoolean("lockApp", false);
    }

    public static void setLockAppBool(Context context, boolean lock) {
        prefs(context).edit().putBoolean("lockApp", lock).apply();
    }

    /**
     * The lock PIN stored by SettingsActivity.
     */
    public static String getUserLock(Context context) {
        return prefs(context).getString("sifre", "");
    }

    public static boolean getRecovery(Context context) {
        return prefs(context).getBoolean("recovery", false);
    }

    /**
     * The flag image of the chosen language.
     */
    public static int getSelection(Context context) {
        return prefs(context).getInt("selection", 0);
    }

    public static void saveSelection(Context context, int drawable) {
        prefs(context).edit().putInt("selection", drawable).apply();
    }

    public static long getFirstInstall(Context context) {
        return prefs(context).getLong("firstInstall", 0L);
    }

    public static void setFirstInstall(Context context, long time) {
        prefs(context).edit().putLong("firstInstall", time).apply();
    }

    public static void setPrimiumTime(Context context, long time) {
        prefs(context).edit().putLong("premiumTime", time).apply();
    }
}

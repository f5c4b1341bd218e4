package com.onesignal;

import android.content.Context;

/** Stand-in for OneSignal under its shortened name; the same calls as OneSignal, delegated to it. */
public class m2_2 {

    public static void I0(Context context) {
        OneSignal.I0(context);
    }

    public static void v1(String appId) {
        OneSignal.v1(appId);
    }

    public static OSDeviceState Y() {
        return OneSignal.Y();
    }
}

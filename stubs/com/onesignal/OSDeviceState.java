package com.onesignal;

/** Stand-in for OneSignal's OSDeviceState: the push state of this install. */
public class OSDeviceState {

    private final String userId;

    OSDeviceState(String userId) {
        this.userId = userId;
    }

    /** The player id. */
    public String getUserId() {
        return userId;
    }
}

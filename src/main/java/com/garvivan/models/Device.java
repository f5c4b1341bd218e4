package com.garvivan.models;

/**
 * A record under /userdeviceid/<uid>; /userdeviceid is queried by deviceId.
 */
public class Device {
    public String token;
    public String deviceId;

    public Device(String token, String deviceId) {
        this.token = token;
        this.deviceId = deviceId;
    }
}

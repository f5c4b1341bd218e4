package com.garvivan.models;

/**
 * The server time read from /servers/time.
 */
public class server {
    public long Time;

    public server(long Time) {
        this.Time = Time;
    }
}

/*
 * Holds one account record whose public fields map to the record's keys. The empty constructor
 * leaves every field at its default, so a read can fill them.
 */
package com.garvivan.models;

/**
 * A record under /users/<uid>; the field names are the database keys.
 */
public class User {
    public String name;
    public String email;
    public Long maxNoTracks;
    public String token;
    public String deviceId;
    public Long expiredTime;
    public Integer points;
    public Integer level;
    public String playerid;
    public String language;
    public Integer rank;
    public String lastLogin;
    /**
     * A primitive boolean, so it is false when unset rather than null, unlike the boxed fields
     * around it.
     */
    public boolean subscriptions;
    public Integer membership;
    public Integer memberStatus;
    public Integer review;
    public Integer durum;

    public User() {
    }

    /**
     * Sets fourteen fields; memberStatus, review and durum are not parameters and stay null.
     */
    public User(String name, String email, Long maxNoTracks, String token, String deviceId, Long expiredTime,
                Integer points, Integer level, String playerid, String language, Integer rank, String lastLogin,
                boolean subscriptions, Integer membership) {
        this.name = name;
        this.email = email;
        this.maxNoTracks = maxNoTracks;
        this.token = token;
        this.deviceId = deviceId;
        this.expiredTime = expiredTime;
        this.points = points;
        this.level = level;
        this.playerid = playerid;
        this.language = language;
        this.rank = rank;
        this.lastLogin = lastLogin;
        this.subscriptions = subscriptions;
        this.membership = membership;
    }
}

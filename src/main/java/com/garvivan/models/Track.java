package com.garvivan.models;

/**
 * A tracked number under /tracks/<id>; the field names are the database keys. The id is the
 * record's key, set after reading.
 */
public class Track {
    private String id;
    public String name;
    public String phone;
    public String uid;
    public Integer kontrol;
    public Integer membership;
    public String status;
    public String creatingDate;
    public String creatingTime;
    public Long expiredtime;

    public Track() {
    }

    public Track(String id, String name, String phone, String uid, Integer kontrol, Integer membership,
                 String status, String creatingDate, String creatingTime, Long expiredtime) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.uid = uid;
        this.kontrol = kontrol;
        this.membership = membership;
        this.status = status;
        this.creatingDate = creatingDate;
        this.creatingTime = creatingTime;
        this.expiredtime = expiredtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

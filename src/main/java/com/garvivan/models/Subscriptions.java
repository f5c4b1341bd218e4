/*
 * Carries one purchase record: product id, purchase token, date, uid, signature, device id,
 * language, the original JSON and the three islem fields, all set as given by the single
 * constructor.
 */
package com.garvivan.models;

/**
 * A purchase record under /subscriptions/<key>.
 */
public class Subscriptions {
    public String productid;
    public String token;
    public String date;
    public String uid;
    public String signatur;
    public String devicesid;
    public String language;
    /**
     * A boxed Long, so this value can be null, unlike a primitive long.
     */
    public Long islemtime;
    public String islem;
    public String islemsonucu;
    public String orjiJson;

    public Subscriptions(String productid, String token, String date, String uid, String signatur, String devicesid,
                         String language, Long islemtime, String islem, String islemsonucu, String orjiJson) {
        this.productid = productid;
        this.token = token;
        this.date = date;
        this.uid = uid;
        this.signatur = signatur;
        this.devicesid = devicesid;
        this.language = language;
        this.islemtime = islemtime;
        this.islem = islem;
        this.islemsonucu = islemsonucu;
        this.orjiJson = orjiJson;
    }
}

/*
 * Holds one contact message with the sender's name, surname, email, text, uid and a long time
 * value; the only constructor sets every field exactly as given.
 */
package com.garvivan.models;

/**
 * A contact message under /messages/<key>.
 */
public class ContactMe {
    public String name;
    public String surname;
    public String email;
    public String message;
    public String uid;
    public long time;

    public ContactMe(String name, String surname, String email, String message, String uid, long time) {
        this.name = name;
        this.surname = surname;
        this.email = email;
        this.message = message;
        this.uid = uid;
        this.time = time;
    }
}

package com.garvivan.models;

/**
 * A news entry under /news or /newsglobal.
 */
public class OnlineNews {
    public String title;
    public String content;
    public String date;
    public String time;
}

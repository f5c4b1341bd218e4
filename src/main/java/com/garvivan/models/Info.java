package com.garvivan.models;

/**
 * The how-to entry under /information/info or /informationglobal/info.
 */
public class Info {
    public String title;
    public String content;
}

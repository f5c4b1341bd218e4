package com.garvivan.ui;

/**
 * One entry of /track-kontrol/: the kontrol number of a track.
 */
public class ControlIdHolder {
    public int kontrol;
}

package com.garvivan.ui;

import com.garvivan.MyApplication;

/**
 * Runs after StartServerPre's splash delay: signs in once the server time is known.
 */
public class StartDelayRunnable implements Runnable {
    private final StartServerPre startServerPre;

    public StartDelayRunnable(StartServerPre startServerPre) {
        this.startServerPre = startServerPre;
    }

    @Override
    public void run() {
        if (MyApplication.getInstance().getServer() != null) {
            StartServerPre.authenticate(startServerPre);
        }
    }
}

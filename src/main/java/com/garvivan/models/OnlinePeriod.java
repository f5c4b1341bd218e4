package com.garvivan.models;

/**
 * One online period of a tracked number: when it came online, when it went offline, the date
 * and how long it lasted.
 */
public class OnlinePeriod {
    private String availableTime;
    private String unavailableTime;
    private String availableDate;
    private Duration duration;

    public String getAvailableTime() {
        return availableTime;
    }

    public String getUnavailableTime() {
        return unavailableTime;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public Duration getDuration() {
        return duration;
    }

    public static class Duration {
        private long days;
        private long hours;
        private long minutes;
        private long seconds;

        /**
         * Zero parts are left out, seconds are always shown: "1 hours and 20 minutes and 5 seconds".
         */
        public String getMessage() {
            String message = "";
            if (days > 0)
                message = message + days + " days and ";
            if (hours > 0)
                message = message + hours + " hours and ";
            if (minutes > 0)
                message = message + minutes + " minutes and ";
            return message + seconds + " seconds";
        }
    }
}

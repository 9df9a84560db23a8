/*
 * Mutable value holder for one schedule slot: a day-of-week number plus start and end times
 * counted in minutes. The constructor sets all three fields and each has a plain setter and
 * getter; values are stored as given, with no range or ordering checks.
 */
package com.tutk.core.util;

public class ScleduleColumnInfo {
    private int dayOfWeek;
    private int startTimeOfMinute;
    private int endTimeOfMinute;

    public ScleduleColumnInfo(int dayOfWeek, int startTimeOfMinute, int endTimeOfMinute) {
        this.dayOfWeek = dayOfWeek;
        this.startTimeOfMinute = startTimeOfMinute;
        this.endTimeOfMinute = endTimeOfMinute;
    }

    public void setStartTime(int startTimeOfMinute) {
        this.startTimeOfMinute = startTimeOfMinute;
    }

    public void setEndTime(int endTimeOfMinute) {
        this.endTimeOfMinute = endTimeOfMinute;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getStartTimeOfMinute() {
        return startTimeOfMinute;
    }

    public int getEndTimeOfMinute() {
        return endTimeOfMinute;
    }
}

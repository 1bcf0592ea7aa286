/*
 * Holds one window as Long bounds plus a Joda DateTime, set by the constructor and changeable
 * through setters. No check ties the three values together, so callers must keep the start before
 * the end.
 */
package com.valdanix.platform.dsms.dto;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * One summary window [startDateTime, endDateTime) in epoch ms, with the start of the window after it.
 */
public class Time implements Serializable {

    /**
     * Inclusive bound; the end is exclusive, so consecutive windows meet at one value without
     * overlapping.
     */
    private Long startDateTime;

    private Long endDateTime;

    private DateTime dateTime;

    public Time(Long startDateTime, Long endDateTime, DateTime dateTime) {
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.dateTime = dateTime;
    }

    public Long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(Long endDateTime) {
        this.endDateTime = endDateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }
}

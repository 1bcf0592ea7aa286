/*
 * Mutable holder for one stop of a device: guid, day as an yyyyMMdd integer, a date string, start
 * and end times, the stop duration and the position. Every field is a wrapper or a String, so each
 * one reads null until it is set.
 */
package com.valdanix.platform.gpsdata.api.dto;

/**
 * One stop of a device: day, start, end and duration (ms) and the position where it stood.
 */
public class StopPositionDto {

    private String guid;

    /**
     * yyyyMMdd
     */
    private Integer day;

    /**
     * date is kept apart from day; nothing here keeps the two in step.
     */
    private String date;

    private Long startTime;

    private Long endTime;

    /**
     * stopTime is stored as given; nothing here computes it from startTime and endTime or checks
     * that they agree.
     */
    private Long stopTime;

    private Double latitude;

    private Double longitude;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getStopTime() {
        return stopTime;
    }

    public void setStopTime(Long stopTime) {
        this.stopTime = stopTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}

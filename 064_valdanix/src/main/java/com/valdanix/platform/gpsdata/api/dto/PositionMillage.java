package com.valdanix.platform.gpsdata.api.dto;

/**
 * Mileage (km) driven by one device (guid) in a time range.
 */
public class PositionMillage {

    private String guid;

    private double millage;

    public PositionMillage(String guid, double millage) {
        this.guid = guid;
        this.millage = millage;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public double getMillage() {
        return millage;
    }

    public void setMillage(double millage) {
        this.millage = millage;
    }
}

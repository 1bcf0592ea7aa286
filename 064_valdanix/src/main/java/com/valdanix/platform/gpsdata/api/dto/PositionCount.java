package com.valdanix.platform.gpsdata.api.dto;

/**
 * Number of stored positions of one device (guid) in a time range.
 */
public class PositionCount {

    private String guid;

    private int count;

    public PositionCount() {
    }

    public PositionCount(String guid, int count) {
        this.guid = guid;
        this.count = count;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

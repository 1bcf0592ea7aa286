package com.valdanix.platform.dss.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One marker-paged slice of a device's history: a list of rows, each row the factor values of one
 * datetime.
 */
public class DeviceHistoryData implements Serializable {
    /**
     * Device code
     */
    private String deviceCode;

    /**
     * Device type
     */
    private String deviceType;

    /**
     * Marker of the next page, null on the last page
     */
    private String marker;

    /**
     * Total number of rows, null unless it was asked for
     */
    private Long count;

    /**
     * Rows of factor values, one list per datetime
     */
    private List<List<FactorValue>> data;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public List<List<FactorValue>> getData() {
        return data;
    }

    public void setData(List<List<FactorValue>> data) {
        this.data = data;
    }

    public void addGroupData(List<FactorValue> groupData) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(groupData);
    }
}

/*
 * Holds one page of a device's history for page-number queries: the device identity, the total row
 * count across all pages, and the GroupData rows of the requested page. The rows can be set whole
 * through the constructor or setData, or appended one at a time through addGroupData.
 */
package com.valdanix.platform.dss.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One numbered page of a device's history with the total row count.
 */
public class DeviceHistoryPageData implements Serializable {
    /**
     * Device code
     */
    private String deviceCode;

    /**
     * Device type
     */
    private String deviceType;

    /**
     * Total number of rows
     */
    private Long count;

    /**
     * Rows of this page, one per datetime
     */
    private List<GroupData> data;

    public DeviceHistoryPageData() {
    }

    public DeviceHistoryPageData(String deviceCode, String deviceType, Long count, List<GroupData> data) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
        this.count = count;
        this.data = data;
    }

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

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public List<GroupData> getData() {
        return data;
    }

    public void setData(List<GroupData> data) {
        this.data = data;
    }

    /**
     * Creates an ArrayList on the first call when data is null, so a page made by the no-argument
     * constructor can be filled row by row; a list given to the constructor or setData is stored
     * as is and appended to directly.
     */
    public void addGroupData(GroupData groupData) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.add(groupData);
    }
}

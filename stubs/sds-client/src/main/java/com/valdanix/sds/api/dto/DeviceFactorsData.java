package com.valdanix.sds.api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The factor readings of one device sent to SDS together.
 */
public class DeviceFactorsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceCode;

    private List<DeviceFactorData> deviceFactorDataList = new ArrayList<>();

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public List<DeviceFactorData> getDeviceFactorDataList() {
        return deviceFactorDataList;
    }

    public void setDeviceFactorDataList(List<DeviceFactorData> deviceFactorDataList) {
        this.deviceFactorDataList = deviceFactorDataList;
    }
}

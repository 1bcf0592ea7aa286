package com.valdanix.platform.device.cloud.web.dto;

import com.valdanix.platform.dss.dto.FactorsData;

import java.io.Serializable;

/**
 * One row of the real-time data page: a device's latest factor values and whether it is online.
 */
public class RealtimeDataDto implements Serializable {

    private FactorsData factorsData;

    private Boolean connected;

    public FactorsData getFactorsData() {
        return factorsData;
    }

    public void setFactorsData(FactorsData factorsData) {
        this.factorsData = factorsData;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }
}

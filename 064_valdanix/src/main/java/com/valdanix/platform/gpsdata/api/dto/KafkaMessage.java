package com.valdanix.platform.gpsdata.api.dto;

import java.util.Map;

/**
 * Device message read from Kafka: the sending device's id and its GPS parameters.
 */
public class KafkaMessage {

    private String sourceDeviceId;

    private Map<String, Object> params;

    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    public void setSourceDeviceId(String sourceDeviceId) {
        this.sourceDeviceId = sourceDeviceId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}

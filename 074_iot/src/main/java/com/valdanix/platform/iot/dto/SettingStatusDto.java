/*
 * Serializable carrier of one meter's parameter setting state as the counter control API returns
 * it: device type and id, when it happened, the parameters as text and a status string. It has the
 * same fields as SettingStatusModel and only getters and setters.
 */
package com.valdanix.platform.iot.dto;

import java.io.Serializable;

/**
 * The parameter setting state of one meter: the parameters last sent to it, when, and whether the
 * setting is still going on or done.
 */
public class SettingStatusDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String deviceType;

    private String deviceId;

    private Long occurTime;

    /**
     * Text form of the parameters sent; CounterControlTest reads it back as "{pulse=10}", a map's
     * toString form rather than JSON.
     */
    private String params;

    /**
     * Compared in the tests against Status.SETTING after setParams and Status.SET after
     * updateSettingStatus.
     */
    private String status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(Long occurTime) {
        this.occurTime = occurTime;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

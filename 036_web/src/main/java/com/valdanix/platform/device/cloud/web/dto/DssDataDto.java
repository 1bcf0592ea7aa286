/*
 * Holds one exported data row, filled whole by its constructor; the setters let any field be
 * changed afterwards.
 */
package com.valdanix.platform.device.cloud.web.dto;

import java.io.Serializable;

/**
 * One row of the real-time and history data exports: device code and type, factor code, time
 * (milliseconds) and value.
 */
public class DssDataDto implements Serializable {

    private String deviceCode;

    private String deviceType;

    private String factorCode;

    /**
     * Milliseconds as a boxed Long, so a row may carry no time.
     */
    private Long datetime;

    /**
     * Typed Object, so the row takes a factor value of any type as given.
     */
    private Object value;

    /**
     * Stores the five arguments as given. The class has no no-argument constructor, so every row
     * is built with all five values.
     */
    public DssDataDto(String deviceCode, String deviceType, String factorCode, Long datetime, Object value) {
        this.deviceCode = deviceCode;
        this.deviceType = deviceType;
        this.factorCode = factorCode;
        this.datetime = datetime;
        this.value = value;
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

    public String getFactorCode() {
        return factorCode;
    }

    public void setFactorCode(String factorCode) {
        this.factorCode = factorCode;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

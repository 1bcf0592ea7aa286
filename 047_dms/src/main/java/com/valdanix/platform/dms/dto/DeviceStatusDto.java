/*
 * Carries a device id and its connected flag; the default constructor leaves the id null and
 * connected false until the setters fill them.
 */
package com.valdanix.platform.dms.dto;

import java.io.Serializable;

/**
 * Whether a device is connected, as /dms/getDeviceStatus answers it.
 */
public class DeviceStatusDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceId;

    private boolean connected;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}

/*
 * State passed down the handler chain for one device and factor. deviceId and factorCode are fixed
 * at construction. Each handler rewrites start and deviceDataService before passing the context
 * on, so the next handler reads the previous handler's output and waits on its window start.
 */
package com.valdanix.platform.dsms.handler;

import com.valdanix.platform.dsms.service.DeviceDataService;

import java.util.Date;

public class HandlerContext {
    private String deviceId;
    private String factorCode;
    private Date start;
    private DeviceDataService deviceDataService;

    public HandlerContext(String deviceId, String factorCode) {
        this.deviceId = deviceId;
        this.factorCode = factorCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFactorCode() {
        return factorCode;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public DeviceDataService getDeviceDataService() {
        return deviceDataService;
    }

    public void setDeviceDataService(DeviceDataService deviceDataService) {
        this.deviceDataService = deviceDataService;
    }
}

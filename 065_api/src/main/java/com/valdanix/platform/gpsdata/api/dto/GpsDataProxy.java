/*
 * Wraps one GpsFullData together with a GpsDataProxyStatus and a second, optional GpsFullData held
 * as realTimeData. The constructor sets the status to NEW, and after that it changes only through
 * setStatus. The entity is fixed once constructed, while realTimeData stays null until it is set.
 */
package com.valdanix.platform.gpsdata.api.dto;

import com.valdanix.platform.gpsdata.api.constant.GpsDataProxyStatus;

public class GpsDataProxy {

    private GpsFullData entity;
    private GpsDataProxyStatus status;
    private GpsFullData realTimeData;

    public GpsDataProxy(GpsFullData entity) {
        this.entity = entity;
        setStatus(GpsDataProxyStatus.NEW);
    }

    public GpsFullData getEntity() {
        return entity;
    }
    /**
     * Alias for getEntity; both return the same reference.
     */
    public GpsFullData getGpsFullData() {
        return entity;
    }

    public GpsDataProxyStatus getStatus() {
        return status;
    }

    public void setStatus(GpsDataProxyStatus status) {
        this.status = status;
    }

    public GpsFullData getRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(GpsFullData realTimeData) {
        this.realTimeData = realTimeData;
    }
}

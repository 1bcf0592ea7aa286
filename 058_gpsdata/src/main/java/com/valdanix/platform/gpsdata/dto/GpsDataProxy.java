/*
 * Wraps a FullDto with a processing status and an optional real-time FullDto; a new proxy starts
 * in NEW status with no real-time data.
 */
package com.valdanix.platform.gpsdata.dto;

import com.valdanix.platform.gpsdata.enums.GpsDataProxyStatusEnum;

/**
 * 数据代理包装
 */
public class GpsDataProxy {

    private FullDto entity;

    private GpsDataProxyStatusEnum status;

    /**
     * Stays null until setRealTimeData is called.
     */
    private FullDto realTimeData;

    public GpsDataProxy(FullDto entity) {
        this.entity = entity;
        setStatus(GpsDataProxyStatusEnum.NEW);
    }

    public FullDto getEntity() {
        return entity;
    }

    /**
     * Returns the same object as getEntity; both names read one field.
     */
    public FullDto getGpsFullData() {
        return entity;
    }

    public GpsDataProxyStatusEnum getStatus() {
        return status;
    }

    public void setStatus(GpsDataProxyStatusEnum status) {
        this.status = status;
    }

    public FullDto getRealTimeData() {
        return realTimeData;
    }

    public void setRealTimeData(FullDto realTimeData) {
        this.realTimeData = realTimeData;
    }
}

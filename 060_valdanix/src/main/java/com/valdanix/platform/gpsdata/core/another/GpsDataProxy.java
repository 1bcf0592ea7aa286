/*
 * Pairs a wrapped GPS point with the status the handlers check to decide whether to process it; a
 * new proxy starts as NEW.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.wrap.GpsFullDataWrap;

public class GpsDataProxy {
    private GpsFullDataWrap entity;
    private GpsDataProxyStatus status;

    public GpsDataProxy(GpsFullDataWrap entity) {
        this.entity = entity;
        this.setStatus(GpsDataProxyStatus.NEW);
    }

    public GpsFullDataWrap getEntity() {
        return entity;
    }

    public void setEntity(GpsFullDataWrap entity) {
        this.entity = entity;
    }

    /**
     * Delegates to the wrapper, so entity must be set before this is called.
     */
    public GpsFullData getGpsFullData() {
        return entity.getGpsFullData();
    }

    public GpsDataProxyStatus getStatus() {
        return status;
    }

    public void setStatus(GpsDataProxyStatus status) {
        this.status = status;
    }

    /**
     * Handlers here process RUN points; DawnPositionFlux emits DAWN or INVALID, and
     * MileageCalHandler turns DAWN back into RUN.
     */
    public enum GpsDataProxyStatus {
        NEW, RUN, INVALID, DAWN, SUPPLE
    }
}

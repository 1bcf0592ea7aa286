/*
 * Stores each RUN record as its device's current position through PositionControl.setRealTime, the
 * counterpart of the getRealTime lookups in the position and supplement checks. Records in any
 * other status come back untouched, so rejected or backfilled points never replace the stored one.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.PositionControl;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;

public class RealTimeHandler implements DataProcessor<GpsDataProxy, GpsDataProxy> {

    private PositionControl positionControl;

    public RealTimeHandler(PositionControl positionControl) {
        this.positionControl = positionControl;
    }

    @Override
    public GpsDataProxy process(GpsDataProxy data) {
        GpsFullData gpsData = data.getGpsFullData();
        if (!GpsDataProxy.GpsDataProxyStatus.RUN.equals(data.getStatus())) {
            return data;
        }

        positionControl.setRealTime(gpsData);
        return data;
    }
}

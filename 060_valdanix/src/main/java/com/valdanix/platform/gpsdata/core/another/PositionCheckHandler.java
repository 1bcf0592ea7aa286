/*
 * Checks each RUN record against the last stored position of the same device. It fetches that
 * point from PositionControl and passes both points and the config to
 * DataHandlerUtils.simpleGpsValidate. It then either sets the record's valid flag or switches the
 * proxy to INVALID. Records in other statuses pass through untouched, and the same proxy instance
 * is returned on every path.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.DataHandlerUtils;
import com.valdanix.platform.gpsdata.core.PositionControl;
import com.valdanix.platform.gpsdata.core.processor.DataProcessor;

public class PositionCheckHandler implements DataProcessor<GpsDataProxy, GpsDataProxy> {

    private GpsConfig gpsConfig;
    private PositionControl positionControl;

    public PositionCheckHandler(PositionControl positionControl, GpsConfig gpsConfig) {
        this.positionControl = positionControl;
        this.gpsConfig = gpsConfig;
    }

    @Override
    public GpsDataProxy process(GpsDataProxy data) {
        if (!GpsDataProxy.GpsDataProxyStatus.RUN.equals(data.getStatus())) {
            return data;
        }

        GpsFullData gpsData = data.getGpsFullData();
        GpsFullData pre = positionControl.getRealTime(gpsData.getGuid(), gpsData.getGpsTime());
        boolean valid = DataHandlerUtils.simpleGpsValidate(pre, gpsData, gpsConfig);

        if (valid) {
            gpsData.setValid(true);
            return data;
        }

        // The valid flag keeps its incoming value here; only the proxy status records the
        // rejection.
        data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
        return data;
    }
}

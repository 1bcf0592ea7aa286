/*
 * Saves one point through GpsDataFullService and reports true; a failed save throws into handle
 * instead of returning false, so nothing is emitted.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;

public class GpsDataSaveProcessor implements DataProcessor<GpsFullData, Boolean> {

    private GpsDataFullService gpsDataFullService;

    public GpsDataSaveProcessor(GpsDataFullService gpsDataFullService) {
        this.gpsDataFullService = gpsDataFullService;
    }

    @Override
    public Boolean process(GpsFullData data) {
        gpsDataFullService.save(data);
        return true;
    }
}

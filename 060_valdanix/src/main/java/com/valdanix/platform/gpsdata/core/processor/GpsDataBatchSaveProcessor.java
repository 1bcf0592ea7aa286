/*
 * Persists a batch of proxied GPS records with one insertBatch call, then releases each proxy's
 * entity and returns the batch size.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.core.another.GpsDataProxy;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

public class GpsDataBatchSaveProcessor implements DataProcessor<List<GpsDataProxy>, Integer> {

    private GpsDataFullService gpsDataFullService;

    public GpsDataBatchSaveProcessor(GpsDataFullService gpsDataFullService) {
        this.gpsDataFullService = gpsDataFullService;
    }

    @Override
    public Integer process(List<GpsDataProxy> data) {
        // A null batch writes nothing and reports 0.
        if (data == null)
            return 0;
        List<GpsFullData> gpsData = data.stream()
                .map(proxy -> proxy.getGpsFullData())
                .collect(Collectors.toList());
        gpsDataFullService.insertBatch(gpsData);

        // Releases run only after insertBatch returns; if it throws, the loop is skipped and the
        // exception goes to handle.
        for (GpsDataProxy proxy : data) {
            proxy.getEntity().release();
        }
        return CollectionUtils.size(data);
    }
}

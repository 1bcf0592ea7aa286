/*
 * Splits a batch of stored points by their valid flag and rewrites each group through
 * GpsDataFullService. For each non-empty group it first calls deleteBatch with that group's IDs,
 * passing true for the invalid group and false for the valid group, then calls updateBatch with
 * the group's records. It returns the full batch size, however the points split.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.valdanix.platform.gpsdata.api.dto.GpsData;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * GpsFullData的Processor
 * <p>根据valid进行分区
 */
public class GpsValidationSeparateProcessor implements DataProcessor<List<GpsFullData>, Integer> {

    private GpsDataFullService gpsDataFullService;

    public GpsValidationSeparateProcessor(GpsDataFullService gpsDataFullService) {
        this.gpsDataFullService = gpsDataFullService;
    }

    @Override
    public Integer process(List<GpsFullData> data) {

        List<GpsFullData> invalidData = data.stream()
                .filter(gps -> !gps.isValid())
                .collect(Collectors.toList());

        List<String> invalidIds = data.stream()
                .filter(gps -> !gps.isValid())
                .map(GpsData::getId)
                .collect(Collectors.toList());

        // An empty group makes no service call; the invalid group is always handled before the
        // valid one.
        if (CollectionUtils.isNotEmpty(invalidData)) {
            gpsDataFullService.deleteBatch(invalidIds, true);
            gpsDataFullService.updateBatch(invalidData);
        }

        List<GpsFullData> validData = data.stream()
                .filter(GpsData::isValid)
                .collect(Collectors.toList());

        List<String> validIds = data.stream()
                .filter(GpsData::isValid)
                .map(GpsData::getId)
                .collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(validData)) {
            gpsDataFullService.deleteBatch(validIds, false);
            gpsDataFullService.updateBatch(validData);
        }

        // A null batch is not accepted: data.stream() throws NullPointerException, which handle
        // logs and swallows.
        return data.size();
    }
}

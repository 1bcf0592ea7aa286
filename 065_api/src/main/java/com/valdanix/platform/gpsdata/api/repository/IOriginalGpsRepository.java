/*
 * Declares queries over stored raw GPS records for one device within a start and end time: a
 * record count and a paged, sorted fetch of full data.
 */
package com.valdanix.platform.gpsdata.api.repository;

import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;

import java.util.List;

public interface IOriginalGpsRepository {

    Long count(String deviceId, Long startTime, Long endTime, String country);

    /**
     * Unlike count, this takes no country argument.
     */
    List<GpsMiniFullData> findOriginalGpsFullData(String deviceId, Long startTime, 
                                                  Long endTime, int page, int size, 
                                                  String sort, String direction);

}

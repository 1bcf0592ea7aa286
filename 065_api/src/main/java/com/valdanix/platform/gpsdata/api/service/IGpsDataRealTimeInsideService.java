/*
 * Declares real-time vehicle state operations: storing full GPS data, reading one device's current
 * state, and paging states across a device list.
 */
package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.QueryResult;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.RealTimeDataDto;

import java.util.List;

public interface IGpsDataRealTimeInsideService {

    void save(GpsFullData gpsData);

    /**
     * 获取车辆实时状态
     */
    RealTimeDataDto get(String deviceId);

    /**
     * Sort and sortColumn are passed separately.
     */
    QueryResult<RealTimeDataDto> findPage(List<String> deviceIdList, String sort,
                                          String sortColumn, Integer pageNo, Integer pageSize);

}

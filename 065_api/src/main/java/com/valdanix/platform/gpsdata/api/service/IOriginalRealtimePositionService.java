/*
 * Saves FullDto positions and reads per-device RealTimeDataDto back, either for one device or as a
 * page over a device list sorted by a chosen field.
 */
package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.QueryResult;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.RealTimeDataDto;

import java.util.List;

public interface IOriginalRealtimePositionService {
    void save(FullDto position);

    RealTimeDataDto get(String deviceId);

    QueryResult<RealTimeDataDto> findPage(List<String> deviceIds, String sort, String sortField, Integer pageIndex, Integer pageSize);
}

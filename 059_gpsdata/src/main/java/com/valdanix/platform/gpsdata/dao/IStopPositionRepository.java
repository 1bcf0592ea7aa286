/*
 * Declares stop-position operations: rebuilding stored points from DTOs and two paged lookups over
 * a set of devices and a time window.
 */
package com.valdanix.platform.gpsdata.dao;

import com.valdanix.platform.gpsdata.api.dto.StopPositionDto;
import com.valdanix.platform.gpsdata.model.StopPosition;

import java.util.List;

import org.springframework.data.domain.PageImpl;

/**
 * 停留点
 */
public interface IStopPositionRepository {

    /**
     * 重建停留点数据
     * @param stopPositionDto
     */
    void rebuildPosition(List<StopPositionDto> stopPositionDto);

    /**
     * Paged lookup filtered by devices, time window, address and a minimum duration.
     */
    PageImpl<StopPosition> findStopPosition(List<String> guids, Long beginTime, Long endTime, String address, Long durationMin, Integer pageNum, Integer pageSize);

    /**
     * Like findStopPosition but bounded by a duration range instead of an address.
     */
    PageImpl<StopPosition> find(List<String> guids, Long beginTime, Long endTime, Long durationMin, Long durationMax, Integer pageNum, Integer pageSize);
}

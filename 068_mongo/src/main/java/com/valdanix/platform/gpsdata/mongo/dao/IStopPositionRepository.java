/*
 * Declares how stop positions are stored and read: rebuildPosition takes StopPositionDto items to
 * persist. Both query methods take device ids and a startTime to endTime window, and return a
 * Spring PageImpl of StopPosition.
 */
package com.valdanix.platform.gpsdata.mongo.dao;

import com.valdanix.platform.gpsdata.dto.StopPositionDto;
import com.valdanix.platform.gpsdata.mongo.model.StopPosition;

import java.util.List;

import org.springframework.data.domain.PageImpl;

/**
 * <p>Title: IStopPositionRepository</p>
 * <p>Description: IStopPositionRepository</p>
 */
public interface IStopPositionRepository {

    void rebuildPosition(List<StopPositionDto> tobeStorePath);

    /**
     * Adds filters on arrival address and stop duration, and pages by pageNum and pageSize.
     */
    PageImpl<StopPosition> findStopPosition(List<String> deviceIds,
                                            Long startTime,
                                            Long endTime,
                                            String arriveAddress,
                                            Long stopDuration,
                                            Integer pageNum,
                                            Integer pageSize);

    /**
     * Takes a lower and an upper boundary instead of the address and duration filters, and pages
     * by pageNo and pageSize.
     */
    PageImpl<StopPosition> find(List<String> deviceIds,
                                Long startTime,
                                Long endTime,
                                Long lowerBoundary,
                                Long upperBoundary,
                                Integer pageNo,
                                Integer pageSize);

}

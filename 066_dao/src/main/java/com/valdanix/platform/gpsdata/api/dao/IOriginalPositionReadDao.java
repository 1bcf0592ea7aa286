/*
 * Read contract for original position records of one device: a record count and a paged lookup,
 * both filtered by time range and device type.
 */
package com.valdanix.platform.gpsdata.api.dao;

import com.valdanix.platform.gpsdata.dto.FullMiniDto;

import java.util.List;

/**
 * @Description 原始定位数据查询接口
 */
public interface IOriginalPositionReadDao {

    Long count(String deviceId,long startTime, long endTime, String deviceType);

    List<FullMiniDto> findOriginalGpsFullData(String deviceId,long startTime, long endTime, String deviceType, String name, int pageNo, int pageSize);

}

/*
 * Query contract for position data: paged track lookups for one or several devices, per-device
 * counts and latest positions keyed by device id, daily mileage, and an area search that returns
 * device ids.
 */
package com.valdanix.platform.gpsdata.api.dao;

import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.dto.PositionDailyMillage;
import com.valdanix.platform.gpsdata.enums.SphericalTypeEnum;
import com.valdanix.platform.gpsdata.spherical.Coordinate;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 定位数据查询接口
 */
public interface IPositionReadDao {

    /**
     * The overloads differ only in adding the ziji flag and in taking one device id or an array of
     * them.
     */
    List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, String order,int pageNo, int pageSize);

    List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, Boolean ziji, String order,int pageNo, int pageSize);

    List<FullMiniDto> findGpsFullData(String[] deviceId, Long startTime, Long endTime, Boolean valid, Boolean ziji, String order,int pageNo, int pageSize);

    /**
     * 查询某个时段内，定位数量
     */
    Map<String, Integer> countPosition(List<String> deviceIds, long startTime, long endTime,
                                       Boolean valid, Boolean ziji );

    /**
     * Here the times are boxed Longs but the extra flag is a primitive boolean, so callers cannot
     * pass null for it.
     */
    Long count(String[] deviceIds, Long startTime, Long endTime, boolean hasOrWorkSummaryImei);

    List<FullMiniDto> findLastGpsFullData(List<String> deviceId, long minTime);

    /**
     * Keyed by device id, so the result holds at most one FullDto per device.
     */
    Map<String, FullDto> lastPosition(List<String> deviceIds, Long startTime, Long endTime, Boolean valid, Boolean ziji );

    List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime);
    
    /**查询区域内的imei
     * @param type 圆区域或多边形区域
     * @param points 多边形的点集合
     * @param radius 圆半径
     */
    public Set<String> findDeviceIdInArea(long tenantId,long areaId,List<String> deviceIds,SphericalTypeEnum type,List<Coordinate> points,Double radius);

}

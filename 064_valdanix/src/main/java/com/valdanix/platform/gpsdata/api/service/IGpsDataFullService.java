package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.MinimalDataWithIdWrap;
import com.valdanix.platform.gpsdata.api.request.IntervalDeviceMileageRequest;
import com.valdanix.platform.gpsdata.api.request.MultiDevicesLatestValidPositionRequest;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: GpsDef对象业务操作类接口
 * </p>
 */
public interface IGpsDataFullService {

    /**
     * 一次性判断多个guid是否有点
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @return
     */
    Result<Map<String, Boolean>> hasPosition(List<String> guids,
                                             Long startTime, Long endTime);


    /**
     * 一次性判断多个guid是否有“有效点火”状态
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @return
     */
    Result<Map<String, Boolean>> hasIgnitionPosition(List<String> guids,
                                                     Long startTime, Long endTime);

    /**
     * 核心计算 - 计算车辆gusis， 某天的行驶里程
     *
     * @param guid
     * @param startTime
     * @param endTime
     * @return
     */
    Result<?> calMillage(String guid, long startTime, long endTime);

    /**
     * 核心计算 - 计算车辆gusis， 某天的行驶里程 - 批量模式
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @return
     */
    Result<?> calMillageList(List<String> guids, long startTime, long endTime);

    /**
     * 实时轨迹服务 - 按照地理坐标范围查询
     *
     * @param geoType      目前支持,Point, LineString, Polygon, MultiPoint, MultiPolygon, MultiLineString
     * @param coordinates  多个图形组成的坐标集
     * @param guids        终端号
     * @param multi        特定字段 是否是多点位数据
     * @param proximity    特定字段 手否按照坐标实际距离排序
     * @param startTimeg   开始时间
     * @param endTimeg     结束时间
     * @return
     */
    Result<List<GpsFullData>> queryByNear(String geoType,
                                          double[] coordinates, List<String> guids, String multi,
                                          double proximity, long startTimeg, long endTimeg);

    /**
     * 多个终端的最有效时间数据
     *
     * @param request
     * @return
     */
    Result<?> multiDevicesValidGpsData(MultiDevicesLatestValidPositionRequest request);

    /**
     * 获取一段时间内 多个终端的里程
     *
     * @param request
     * @return
     */
    Result<?> multiDevicesMileage(List<IntervalDeviceMileageRequest> request);

    /**
     * 批量获取终端在一段时间内的总条数。
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @return
     */
    Result<?> countPoints(List<String> guids, long startTime, long endTime);

    /**
     * 删除时间段内的数据
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @return
     */
    Result<?> deleteByTime(List<String> guids, long startTime, long endTime);


    /**
     * Single-terminal query over the time window. Unlike batchFindGpsMiniData it takes no page
     * arguments. orderBy is a plain field string, and the result comes wrapped in QueryResult.
     */
    Result<QueryResult<GpsMiniFullData>> findGpsMiniFullData(String guid, Long startTime,
                                                    Long endTime, String orderBy);

    /**
     * Same window query as findGpsMiniFullData but returns GpsMiniData. metrics and orderByString
     * are free-form strings whose accepted format is set by the implementing class, not by this
     * interface.
     */
    Result<QueryResult<GpsMiniData>> findGpsMiniData(String guid,
                                     Long startTime, Long endTime, String metrics, String orderByString);

    /**
     * Multi-terminal paged variant. pageNo and pageSize are boxed Integer, so callers can pass
     * null. Results are MinimalDataWithIdWrap rather than GpsMiniData.
     */
    Result<QueryResult<MinimalDataWithIdWrap>> batchFindGpsMiniData(String[] guids, Long startTime, Long endTime, Integer pageNo, Integer pageSize, String metrics, String orderByString);
}

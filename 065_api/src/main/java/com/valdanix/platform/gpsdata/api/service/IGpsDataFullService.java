package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.request.IntervalDeviceMileageRequest;
import com.valdanix.platform.gpsdata.api.request.MultiDevicesLatestValidPositionRequest;
import com.valdanix.platform.gpsdata.dto.BasePositionMiniDto;
import com.valdanix.platform.gpsdata.dto.DataWithIdMiniWrap;
import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;

import java.util.List;
import java.util.Map;

/**
 * Most methods return Result<?>, so callers must know which payload each one carries. The valid
 * filter arrives here as a String, while IPositionReadDao takes Boolean, so any value bound for
 * the DAO has to be converted. batchFindGpsMiniData takes Integer page and pageSize, but the DAO
 * takes int; a null would throw when unboxed, so it must be resolved first. Times are primitive
 * long in most methods, but boxed Long in the has-position checks and track queries.
 */
public interface IGpsDataFullService {


    /**
     * 传入设备ID集合，开始时间，结束时间，判断每个设备是否在这个时间段内有数据
     * @param deviceIds
     * @param startTime
     * @param endTime
     * @return
     */
    Result<Map<String,Boolean>> hasPosition(List<String> deviceIds, Long startTime, Long endTime);

    /**
     * 传入设备ID集合，开始时间，结束时间，判断每个设备是否在这个时间段内有点火的数据
     * @param deviceIds
     * @param startTime
     * @param endTime
     * @return
     */
    Result<Map<String,Boolean>> hasIgnitionPosition(List<String> deviceIds, Long startTime, Long endTime);
    /**
     * 传入设备ID，开始时间，结束时间，计算里程
     * @param deviceId
     * @param startTime
     * @param endTime
     * @return
     */
    Result<?> calMillage(String deviceId, long startTime, long endTime);

    /**
     * 批量计算里程
     * @param deviceId
     * @param startTime
     * @param endTime
     * @return
     */
    Result<?> calMillageList(List<String> deviceId, long startTime, long endTime);

    /**
     *  新的附近查询（目前先按距离排序）
     * @param type
     * @param detail
     * @param deviceIds
     * @param rule
     * @param point
     * @param startTime
     * @param endTime
     * @return
     */
    Result<List<FullDto>> queryByNear(String type , double[] detail, List<String> deviceIds, String rule,double point,long startTime, long endTime);

    /**
     * 新的获取多个设备最新有效位置点的接口
     * @param request
     * @return
     */
    public Result<?> multiDevicesValidGpsData(MultiDevicesLatestValidPositionRequest request);

    /**
     *  批量传入多个时间段，多设备的里程统计
     * @param request
     * @return
     */
    public Result<?> multiDevicesMileage(List<IntervalDeviceMileageRequest> request);

    /**
     * 统计多个设备某时间段的点数
     * @param deviceIds
     * @param startTime
     * @param endTime
     * @return
     */
    public Result<?> countPoints(List<String> deviceIds, long startTime, long endTime);

    /**
     *  按时间删除
     * @param deviceIds
     * @param startTime
     * @param endTime
     * @return
     */
    public Result<?> deleteByTime(List<String> deviceIds, long startTime, long endTime);

    /**
     * Unlike findGpsMiniData, this has no valid filter or paging arguments and returns FullMiniDto
     * rather than BasePositionMiniDto.
     */
    Result<QueryResult<FullMiniDto>> findGpsMiniFullData(String deviceId, Long startTime, Long endTime, String sortOrder);
    /**
     * 轨迹回放查询
     *
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param valid
     * @param sortOrder
     * @return
     */
    Result<QueryResult<BasePositionMiniDto>> findGpsMiniData(String deviceId, Long startTime, Long endTime, String valid, String sortOrder);

    /**
     * 多设备轨迹回放查询以及停留点分析查询
     * @param deviceIds
     * @param startTime
     * @param endTime
     * @param page
     * @param pageSize
     * @param valid
     * @param sortOrder
     * @return
     */
    Result<QueryResult<DataWithIdMiniWrap>> batchFindGpsMiniData(String[] deviceIds, Long startTime, Long endTime, Integer page, Integer pageSize, String valid, String sortOrder);

}

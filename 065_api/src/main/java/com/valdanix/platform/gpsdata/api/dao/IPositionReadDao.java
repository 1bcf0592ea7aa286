package com.valdanix.platform.gpsdata.api.dao;

import com.valdanix.platform.gpsdata.dto.FullDto;
import com.valdanix.platform.gpsdata.dto.FullMiniDto;
import com.valdanix.platform.gpsdata.dto.PositionDailyMillage;

import java.util.List;
import java.util.Map;

/**
 * valid is Boolean in most methods so it can carry the three states the docs list: both, valid
 * only, invalid only. ignition is likewise a Boolean. count takes a primitive boolean, so it
 * cannot ask for both. queryNearBy takes both filters as Strings. Times are boxed Long in some
 * methods and primitive long in others, and the primitive ones cannot receive null. Multi-device
 * lookups take either a String array or a List. lastPosition returns a map keyed by device ID,
 * with at most one FullDto per device. For queryNearBy the center point is passed in
 * deviceDetails, and results are ordered by distance within radius.
 */
public interface IPositionReadDao {
    /**
     * 根据设备ID、时间范围、定位状态进行GPS数据的查询。定位状态分为：都取、只取有效定位、只取无效定位
     * @param deviceId      设备ID
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param valid         定位状态
     * @param sortOrder     排序规则，升序还是降序
     * @param page          当前页码
     * @param pageSize      页面大小
     * @return  GPS数据
     */
    List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, String sortOrder, int page, int pageSize);

    /**
     * 根据设备ID、时间范围、定位状态、点火状态进行GPS数据的查询。定位状态分为：都取、只取有效定位、只取无效定位
     * @param deviceId      设备ID
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param valid         定位状态
     * @param ignition      点火状态
     * @param sortOrder     排序规则，升序还是降序
     * @param page          当前页码
     * @param pageSize      页面大小
     * @return  GPS数据
     */
    List<FullMiniDto> findGpsFullData(String deviceId, Long startTime, Long endTime, Boolean valid, Boolean ignition, String sortOrder, int page, int pageSize);

    /**
     * 根据多个设备ID、时间范围、定位状态、点火状态进行GPS数据查询。定位状态分为：都取、只取有效定位、只取无效定位。
     * @param deviceIds     设备ID数组
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param valid         定位状态
     * @param ignition      点火状态
     * @param sortOrder     排序规则，升序还是降序
     * @param page          当前页码
     * @param pageSize      页面大小
     * @return  多设备的GPS查询结果
     */
    List<FullMiniDto> findGpsFullData(String[] deviceIds, Long startTime, Long endTime, Boolean valid, Boolean ignition, String sortOrder, int page, int pageSize);

    /**
     * 根据多个设备ID、时间范围、定位状态、点火状态进行GPS点个数的查询。定位状态分为：都取、只取有效定位、只取无效定位
     * @param deviceIds      设备ID集合
     * @param startTime      开始时间
     * @param endTime        结束时间
     * @param valid          定位状态
     * @param ignition       点火状态
     * @return  每个设备的GPS点个数
     */
    Map<String, Integer> countPosition(List<String> deviceIds, long startTime, long endTime, Boolean valid, Boolean ignition);

    /**
     * 统计设备某段时间内的数据个数
     * @param deviceIds     设备ID数组
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param valid         定位状态
     * @return  数据个数
     */
    Long count(String[] deviceIds, Long startTime, Long endTime, boolean valid);

    /**
     * 根据多个设备ID，查询它们的最新GPS数据。
     * @param deviceIds     多设备ID
     * @param maxWaitTime   最大等待时间
     * @return  GPS数据
     */
    List<FullMiniDto> findLastGpsFullData(List<String> deviceIds, long maxWaitTime);

    /**
     * 根据传入的设备ID、开始时间、结束时间、定位状态、点火状态，获取每个设备在传入时间段内的最后一条位置点信息
     * @param deviceIds     设备ID
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param valid         位置是否有效
     * @param ignition      点火状态
     * @return  最后一个位置点信息集合
     */
    Map<String, FullDto> lastPosition(List<String> deviceIds, Long startTime, Long endTime, Boolean valid, Boolean ignition);

    /**
     * 根据设备ID，按天统计各区间里程值
     * @param deviceId      设备ID
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @return  每天的里程
     */
    List<PositionDailyMillage> millageBucketDaily(String deviceId, long startTime, long endTime);

    /**
     * 根据条件，按照距离排序，返回附近设备点
     * @param deviceIds     设备ID集合
     * @param startTime     开始时间
     * @param endTime       结束时间
     * @param valid         定位状态
     * @param ignition      点火状态
     * @param deviceDetails 中心点坐标
     * @param radius        查询半径
     * @return  附近的位置点
     */
    List<FullMiniDto> queryNearBy(List<String> deviceIds, long startTime, long endTime, String valid, String ignition, double[] deviceDetails, double radius);
}

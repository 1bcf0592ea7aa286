package com.valdanix.platform.gpsdata.api.repository;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description:不缓存的地理位置数据保存类
 * </p>
 */
public interface IGpsRepository {
	/**
	 * 保存对象
	 * @param obj
	 */
	void save(GpsFullData obj);
	
	/**
	 * 批量插入数据
	 * @param objs
	 */
	void insertBatch(List<GpsFullData> objs);
	/**
	 * 批量更新数据
	 * @param objs
	 */
	void updateBatch(List<GpsFullData> objs);

	/**
	 * 批量更新gps里程及有效标识
	 *
	 * @param objs
	 */
	void updateGpsMilesAndValid(List<GpsFullData> objs);
	
	/**
	 * 删除数据
	 * @param guid
	 * @param isRange
	 */
	void delete(String guid, boolean isRange);
	
	/**
	 * 批量删除
	 * @param guids
	 * @param isRange
	 */
	void deleteBatch(List<String> guids, boolean isRange);
	
	/**
	 * 删除时间段内的数据
	 * @param guid
	 * @param startTime
	 * @param endTime
	 */
	void deleteByTime(String guid, Long startTime, Long endTime);
	
	/**
	 * 查询实时定位数据
	 * @param guid
	 * @param startTime
	 * @param endTime
	 * @param pageNum
	 * @param pageSize
	 * @param orderBy
	 * @param isOrderByASC
	 * @return
	 */
	List<GpsMiniFullData> findGpsFullData(String guid, Long startTime,
                                          Long endTime, int pageNum, int pageSize, String orderBy,
                                          boolean isOrderByASC);

    /**
     * 批量查询位置
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @param pageNum
     * @param pageSize
     * @param orderBy
     * @param isOrderByASC
     * @return
     */
    List<GpsMiniFullData> findGpsFullData(String[] guids, Long startTime,
                                          Long endTime, int pageNum, int pageSize, String orderBy,
                                          boolean isOrderByASC);

    /**
     * 查询总数
     *
     * @param guids
     * @param startTime
     * @param endTime
     * @param isRange
     * @return
     */
    Long count(String[] guids, Long startTime, Long endTime, boolean isRange);
	
	/**
	 * 查询单一终端的最后一个位置数据
	 * @param guid
	 * @return
	 */
	GpsMiniFullData findLastGpsFullData(String guid);
	
	/**
	 * 应用场景, 单一终端在指定时间之前的最后一个位置数据
	 * @param guid
	 * @param time
	 * @return
	 */
	GpsMiniFullData findLastGpsFullData(String guid, long time);
	
	/**
	 * 实时位置首页, 批量获取时间段内的实时位置总数
	 * @param guids
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	List<PositionCount> countPosition(List<String> guids, long startTime,
                                      long endTime);

    /**
     * 批量获取时间段内有效点火的实时位置总数
     * @param guids
     * @param startTime
     * @param endTime
     * @return
     */
    List<PositionCount> countIgnitionPosition(List<String> guids, long startTime, long endTime);
	
    /**
     * 计算每日里程 - 分桶运行
     * @param guid
     * @param startTime
     * @param endTime
     * @return
     */
	List<PositionDailyMillage> millageBucketDaily(String guid, long startTime, long endTime);

	/**
	 * 针对geojson结构的坐标范围查询
	 * @param geoType 目前支持,Point, LineString, Polygon, MultiPoint, MultiPolygon, MultiLineString
	 * @param coordinates 多个图形组成的坐标集
	 * @param guids 终端号
	 * @param multi 特定字段 是否是多点位数据
	 * @param proximity 特定字段 手否按照坐标实际距离排序
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return
	 */
	List<GpsMiniFullData> queryNearBy(String geoType, double[] coordinates,
                                      List<String> guids, String multi, double proximity, long startTime,
                                      long endTime);
	/**
	 * 查询时间段内的数据,时间跨度为一天
	 * @param dayTimeString
	 * @param dayStartTime
	 * @param dayEndTime
	 * @return
	 */
	Iterator<GpsMiniFullData> queryWithinDay(String dayTimeString,
                                             long dayStartTime, long dayEndTime);

    /**
     * 批量获取终端的最后一条有效定位数据
     * @param guids 终端号
     * @param validFlag 有效标识
     * @param startTimeLong 起始时间
     * @param endTimeLong 结束时间
     * @return
     */
    Map<String, GpsFullData> multiDevicesLatestValidPosition(List<String> guids, Boolean validFlag, Long startTimeLong, Long endTimeLong);
}

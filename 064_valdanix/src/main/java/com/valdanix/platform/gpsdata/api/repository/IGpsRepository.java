package com.valdanix.platform.gpsdata.api.repository;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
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
	 * 查询实时定位数据
	 * @param guid
	 * @param startTime
	 * @param endTime
	 * @param pageNum
	 * @param pageSize
	 * @param order "desc" 降序，其他升序
	 * @return
	 */
	List<Map> findGpsFullData(String guid, Long startTime,
                              Long endTime, int pageNum, int pageSize, String order);

	/**
	 * 查询实时定位数据，只取GpsData的字段
	 */
	List<Map> findGpsData(String guid, Long startTime,
                          Long endTime, int pageNum, int pageSize, String order);

	/**
	 * 时间段内的有效定位数据总数（分页查询的总数）
	 */
	long countGpsData(String guid, Long startTime, Long endTime);

	/**
	 * 时间段内的有效定位数据
	 */
	List<Map> findGpsFullDataTrue(String guid, Long startTime, Long endTime);

	/**
	 * 时间段内的无效定位数据
	 */
	List<Map> findGpsFullDataFalse(String guid, Long startTime, Long endTime);
	
	/**
	 * 查询单一终端的最后一个位置数据
	 * @param guid
	 * @return
	 */
	Map findLastGpsFullData(String guid);
	
	/**
	 * 应用场景, 单一终端在指定时间之前的最后一个位置数据
	 * @param guid
	 * @param time
	 * @return
	 */
	Map findLastGpsFullData(String guid, long time);

	/**
	 * 多个终端在指定时间之前的最后一个位置数据
	 */
	List<Map> findLastGpsFullDataList(List<String> guids, long untilTimestamp);
	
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
	List<Map> queryNearBy(String geoType, double[] coordinates,
                                      List<String> guids, String multi, double proximity, long startTime,
                                      long endTime);
	/**
	 * 遍历全部有效定位数据
	 */
	Iterator<Map> queryAll();

	/**
	 * 查询时间段内的数据,时间跨度为一天
	 * @param guid
	 * @param dayStartTime
	 * @param dayEndTime
	 * @return
	 */
	Iterator<Map> queryWithinDay(String guid,
                                 long dayStartTime, long dayEndTime);
}

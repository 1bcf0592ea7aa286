package com.valdanix.platform.gpsdata.api.repository;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.api.dto.GpsMiniFullData;
import com.valdanix.platform.gpsdata.api.dto.PositionDailyMillage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description: gps_full_data持久层读操作接口
 *
 */
public interface IPositionReadRepository {

    /**
     * 通过guid获取过滤后{gpsValid为true,gpsTime!=0 gpsLocation!=0,0}的gps定位信息（分页）
     *
     * @param guid        车辆guid
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param ignitionOn  点火开始
     * @param sortField   排序字段
     * @param pageNumber  页码
     * @param pageSize    页面大小
     * @return GpsFullData
     */
    List<GpsMiniFullData> findGpsFullData(String guid, Long startTime, Long endTime, Boolean ignitionOn, String sortField, int pageNumber, int pageSize);


    /**
     * 通过guid获取过滤后{gpsValid为true,gpsTime!=0 gpsLocation!=0,0}的gps定位信息（分页）
     * @param guid       车辆guid
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param gpsValid   GPS是否失效
     * @param ignitionOn 点火开始
     * @param sortField  排序字段
     * @param pageNumber 页码
     * @param pageSize   页面大小
     * @return GpsFullData
     */
    List<GpsMiniFullData> findGpsFullData(String guid, Long startTime, Long endTime, Boolean gpsValid, Boolean ignitionOn, String sortField, int pageNumber, int pageSize);

    /**
     * 通过guids获取过滤后{gpsValid为true,gpsTime!=0 gpsLocation!=0,0}的gps定位信息（分页）
     *
     * @param guids      车辆guid列表
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param gpsValid   GPS是否失效
     * @param ignitionOn 点火开始
     * @param sortField  排序字段
     * @param pageNumber 页码
     * @param pageSize   页面大小
     * @return GpsFullData列表
     */
    List<GpsMiniFullData> findGpsFullData(String[] guids, Long startTime, Long endTime, Boolean gpsValid, Boolean ignitionOn, String sortField, int pageNumber, int pageSize);

    /**
     * 查询在时间范围内是否还有定位点
     *
     * @param guid      车辆guid
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 迭代对象
     */
    Iterator<GpsMiniFullData> queryWithinDay(String guid, long startTime, long endTime);

    /**
     * 查询guids在时间范围内的定位点数量
     *
     * @param guids     车辆guid
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return map(guid,data)
     */
    Map<String, Integer> countPosition(List<String> guids, long startTime, long endTime, Boolean gpsValid, Boolean ignition);

    /**
     * 查询gps定位信息count
     *
     * @param guids     guid列表
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param gpsValid  gps定位状态，false表示失效，true表示有效
     * @return long
     */
    Long count(String[] guids, Long startTime, Long endTime, boolean gpsValid);

    /**
     * 获取最后一条有效gps数据
     *
     * @param guid 车辆guid
     * @return GpsFullData
     */
    GpsMiniFullData findLastGpsFullData(String guid);

    /**
     * 通过guid去获取一个小于occurTime的最后一个gps数据包
     *
     * @param guid      车辆guid
     * @param occurTime 时间
     * @return GpsFullData
     */
    GpsMiniFullData findLastGpsFullData(String guid, long occurTime);


    /**
     * 指定一个occurTime的时间获取这个时间之前的所有车辆最后一个gpsfulldata,每辆车值获取lastest一条记录
     *
     * @param guids     车辆guid列表
     * @param occurTime 时间
     * @return List<GpsFullData>
     */
    List<GpsMiniFullData> findLastGpsFullData(List<String> guids, long occurTime);


    /**
     * 批量获取一段时间内车辆的最新的gps有效的信息
     *
     * @param guids     车辆guid列表
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param gpsValid  GPS是否失效
     * @return map(guid,gpsFullData)
     */
    Map<String, GpsFullData> multiDevicesLatestValidPosition(List<String> guids, Long startTime, Long endTime, Boolean gpsValid);

    /**
     * desc 定位数据按天分桶，并计算每天路程總和
     *
     * @param guid 车辆的唯一标识
     * @param startTime 开始时间
     * @param endTime 結束时间
     * @return PositionDailyMillage列表
     */
    List<PositionDailyMillage> millageBucketDaily(String guid, long startTime, long endTime);

    /**
     * 車辆附近查询
     * @param guids      车辆guid列表
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param sortField  排序字段
     * @param order      排序方式
     * @param point      中心点经纬度
     * @param meters     距离
     * @return 附近车辆信息
     */
    List<GpsMiniFullData> queryNearBy(List<String> guids, long startTime, long endTime, String sortField, String order, double[] point, double meters);
}

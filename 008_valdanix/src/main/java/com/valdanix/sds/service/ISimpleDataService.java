package com.valdanix.sds.service;

import com.valdanix.Callback;
import com.valdanix.IService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.sds.dto.DeviceFactor;
import com.valdanix.sds.dto.DeviceFactorData;
import com.valdanix.sds.dto.DeviceFactorsData;
import com.valdanix.sds.event.RawDataPreparedEvent;
import com.valdanix.sds.event.StatisticsDataPreparedEvent;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 设备简易数据（因子）服务接口
 */
public interface ISimpleDataService  extends IService {
    /**
     * 根据设备ID获取实时数据
     * @param imei
     * @param historyDataIsDeleteByHours
     * @return
     */
    List<DeviceFactorData> getRealTimeData(String imei,long historyDataIsDeleteByHours);

    /**
     * 保存或者更新设备因子信息
     * @param deviceFactor
     * @return
     */
    Result<?> saveOrUpdateDeviceFactor(DeviceFactor deviceFactor);

    /**
     * 批量保存或者更新设备因子信息
     * @param deviceFactors
     * @param isForce 是否强制更新
     * @return
     */
    Result<?> saveOrUpdateDeviceFactor(List<DeviceFactor> deviceFactors,boolean isForce);

    Result<?> deleteDeviceFactor(Long id);

    /**
     * This lookup is keyed by the Long id, like deleteDeviceFactor, not by device and factor code.
     */
    DeviceFactor getDeviceFactor(Long id);

    /**
     * Looks a factor up by the device and factor code pair rather than by id. isExistDeviceFactor
     * takes the same pair but answers only with a boolean.
     */
    DeviceFactor getDeviceFactorByFactorCode(String deviceId,String factorCode);

    boolean isExistDeviceFactor(String deviceId, String factorCode);

    /**
     * 根据设备id获取因子的实时数据
     * @param deviceId
     * @return
     */
    List<DeviceFactorData> getRealTimeData(String deviceId);

    /**
     * Takes the same arguments as getHistoryData, with pageNo and pageSize as the paging pair.
     * Only the name tells the raw variant apart, so callers must pick the method explicitly.
     */
    QueryResult<?> getHistoryDataRaw(String deviceId, Date startTime, Date endTime, List<String> factorCodeList,
                                     int pageNo, int pageSize);

    /**
     * 查询历史简易数据
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param factorCodeList
     * @param pageNo
     * @param pageSize
     * @return
     */
    QueryResult<?> getHistoryData(String deviceId, Date startTime, Date endTime, List<String> factorCodeList,
                                     int pageNo, int pageSize);

    /**
     * @Description 计算指定时间段内的平均值
     * @param imei
     * @param variableId
     * @param startDate
     * @param endDate
     */
    double avgOfRaw(String imei,String variableId, Date startDate, Date endDate);

    /**
     * @Description 计算指定时间段内的最大值
     * @Return double
     * @Param [imei, variableId, startDate, endDate]
     **/
    double maxOfRaw(String imei,String variableId, Date startDate, Date endDate);

    /**
     * @Description 计算指定时间段内的最小值
     * @Return double
     * @Param [imei, variableId, startDate, endDate]
     **/
    double minOfRaw(String imei,String variableId, Date startDate, Date endDate);

    /**
     * @Description 计算指定时间段内的总和
     * @Return double
     * @Param [imei, variableId, startDate, endDate]
     **/
    double sumOfRaw(String imei,String variableId, Date startDate, Date endDate);

    /**
     * @Description 统计指定时间段内的历史数据个数
     * @Return long
     * @Param [vesselId, startDate, endDate]
     **/
    long countOfRaw(String vesselId, long startDate, long endDate);

    /**
     * @Description 统计指定天内的因子的最大值
     * @Return double
     * @Param [imei, variableId, time]
     */
    double maxOfDay(String imei,String variableId, long time);

    /**
     * @Description 统计指定天内的因子的最小值
     * @Return double
     * @Param [imei, variableId, time]
     */
    double minOfDay(String imei,String variableId, long time);

    /**
     @Description 保存设备实时数据
     @Param[deviceFactorsData]设备实时数据
     @Return
     */
    Result<?> saveDeviceFactorsData(DeviceFactorsData deviceFactorsData);

    /**
     * 修改原始数据的修正字段
     * @param imei 设备ID
     * @param variableId 字段ID
     * @param operatorId 操作人ID
     * @param start 时间
     * @param value 值
     * @param correctValue 修正标识
     * @return
     */
    int updateCorrectValue(String imei, String variableId,String operatorId, Date start, Object value, int correctValue);

    /**
     * 获得某一设备 某一指标（分钟，小时，天等类型）的 数值表
     * @param imei IMEI
     * @param minuteHourDayWeekMonth 获得的时间类型
     * @param indexes 因子ID
     * @param startTime 时间范围左
     * @param endTime 时间范围右
     * @return 返回设备的某一指标类型的数值表
     */
    List<DeviceFactorData> getStatisticsDeviceFactorData(String imei, int minuteHourDayWeekMonth, List<String> indexes, Date startTime, Date endTime);

    /**
     * 取所有的vessel的统计信息的dataSimpleList
     * @param vesselIds 这些vessel的id
     * @param minuteHourDayWeekMonth dataSimpleList的时间类型
     * @param indexes 数据指标，因子id
     * @param startTime 时间范围左
     * @param endTime 时间范围右
     * @return
     */
    Map<String,List<DeviceFactorData>> getAllStatisticsDeviceFactorData(List<String> vesselIds, int minuteHourDayWeekMonth, List<String> indexes, Date startTime, Date endTime);

    // 基于原始数据的统计查询
    List<DeviceFactorData> getStatisticsDeviceFactorDataRaw(String imei, int minuteHourDayWeekMonth, List<String> indexes, Date startTime, Date endTime);
    /**
     * This is the multi-device form of getStatisticsDeviceFactorDataRaw, with the same period,
     * index and time-range arguments. It returns one list per key in a map instead of a single
     * list.
     */
    Map<String,List<DeviceFactorData>> getAllStatisticsDeviceFactorDataRaw(List<String> vesselIds, int minuteHourDayWeekMonth, List<String> indexes, Date startTime, Date endTime);

    /**
     * 查询设备最新因子列表
     * @param deviceId
     * @param startTime
     * @param endTime
     * @return
     */
    QueryResult<DeviceFactorData> getFactorsByDeviceId(String deviceId,Date startTime,Date endTime);

    /**
     * 事件订阅，当统计数据准备完毕时触发
     * @param callback
     * @param rawFactor
     */
    void subscribeMsgByStatisticsDataPreparedEvent(Callback<StatisticsDataPreparedEvent> callback, List<String> rawFactor);

    /**
     * This is the raw-data counterpart of subscribeMsgByStatisticsDataPreparedEvent. It takes the
     * same rawFactor list, but the callback receives RawDataPreparedEvent instead.
     */
    void subscribeMsgByRawDataPreparedEvent(Callback<RawDataPreparedEvent> callback, List<String> rawFactor);
}

package com.valdanix.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.TimeValue;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.List;

/**
 * 远程汇总调用
 */
public interface IDataSummaryService {

    /**
     * 获取最新的汇总值
     * @param timeType 汇总类型，0-小时，1-天，2-周，3-月，4-年
     */
    Result<TimeValue> getLatestData(String systemId, String deviceId, String factorId, Integer timeType) throws ParamErrorException;

    /**
     * 获取第一的汇总值
     * @param timeType 汇总类型，0-小时，1-天，2-周，3-月，4-年
     */
    Result<TimeValue> getFirstData(String systemId, String deviceId, String factorId, Integer timeType) throws ParamErrorException;

    /**
     * 获取汇总历史数据
     * @param timeType 汇总类型，0-小时，1-天，2-周，3-月，4-年
     */
    Result<List<TimeValue>> getHistoryData(String systemId, String deviceId, String factorId, Integer timeType, Long startTime, Long endTime) throws ParamErrorException;

    /**
     * 获取某一指标汇总历史数据
     * @param timeType 汇总类型，0-小时，1-天，2-周，3-月，4-年
     * @param startTime 开始时间，13位时间戳
     * @param endTime 结束时间，13位时间戳
     * @param cycle 周期，为空则不返回该字段, 字段值为：count-时间范围内数据个数, complete-时间范围内的数据是否完整 hour_neglect_timezone 跳过时区计算 day week month year， 多个用逗号拼接
     * @param limit 限制数量
     */
    Result<SummaryHistoryData> getSingleFactorHistoryData(String systemId, String deviceId, String factorId, Integer timeType, Long startTime, Long endTime, String cycle, Integer limit) throws ParamErrorException;

    /**
     * 获取多个某一指标汇总历史数据
     * @param timeType 汇总类型，0-小时，1-天，2-周，3-月，4-年
     * @param startTime 开始时间，13位时间戳
     * @param endTime 结束时间，13位时间戳
     * @param cycle 周期，为空则不返回该字段, 字段值为：count-时间范围内数据个数, complete-时间范围内的数据是否完整 hour_neglect_timezone 跳过时区计算 day week month year， 多个用逗号拼接
     * @param limit 限制数量
     */
    Result<SummaryGroupData> getMultiFactorHistoryData(String systemId, String deviceId, List<String> factorIds, Integer timeType, Long startTime, Long endTime, String cycle, Integer limit) throws ParamErrorException;

}

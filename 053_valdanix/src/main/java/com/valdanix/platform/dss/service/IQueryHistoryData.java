package com.valdanix.platform.dss.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;

import java.util.List;

/**
 * 查询历史数据
 *
 */
public interface IQueryHistoryData {

    /**
     * 查询设备因子时序历史数据
     */
    Result<DeviceHistoryData> getHistoryData(String deviceCode, Long startTime, Long endTime, String deviceType
        , Integer interval, String aggregateType, Boolean fillingByLine, List<String> factorCodes, Boolean isLatestValue);

    /**
     * 分页查询设备因子时序历史数据
     */
    Result<DeviceHistoryPageData> getHistoryPageData(String deviceCode, Long startTime, Long endTime
        , Integer pageNum, Integer pageSize, String deviceType, List<String> factorCodes, Boolean isLatestValue, String factorTagsJsonStr);
}

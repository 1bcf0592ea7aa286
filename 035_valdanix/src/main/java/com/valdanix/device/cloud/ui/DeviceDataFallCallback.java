/*
 * Supplies the fallback for the device-cloud data client when a call through
 * IDeviceDataFeignClient fails under Hystrix. Every method skips the remote service and returns
 * null, so callers must check the Result for null before use.
 */
package com.valdanix.device.cloud.ui;

import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dss.dto.FactorsData;
import com.valdanix.dss.dto.FactorsRawData;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Kept a Spring bean because Feign resolves the fallback class from the application context.
 */
@Component
public class DeviceDataFallCallback implements IDeviceDataFeignClient {

    @Override
    public Result<FactorsData> getData(String tenantId, String deviceCode) {
        return null;
    }

    @Override
    public Result<List<FactorsData>> getDataBatch(String tenantId, String[] deviceCodes) {
        return null;
    }

    /**
     * Ignores every paging and filter argument; a failed history query yields null, not an empty
     * page.
     */
    @Override
    public Result<DeviceHistoryData> getHistoryData(String tenantId, String deviceCode, Long startTime, Long endTime, String marker, Integer pageSize, String order, Boolean needCount,List<String> factorCodes) {
        return null;
    }

    @Override
    public Result saveRealTimeData(String tenantId, FactorsRawData factorsRawData) {
        return null;
    }

    @Override
    public Result saveRealTimeDataBatch(String tenantId, FactorsRawData[] data) {
        return null;
    }

    @Override
    public Result saveFillInData(String tenantId, FactorsRawData factorsRawData) {
        return null;
    }

    @Override
    public Result saveFillInDataBatch(String tenantId, FactorsRawData[] data) {
        return null;
    }
}

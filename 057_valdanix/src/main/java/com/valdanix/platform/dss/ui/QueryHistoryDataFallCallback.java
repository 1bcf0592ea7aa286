/*
 * Fallback for IQueryHistoryDataFeignClient: both history queries ignore every argument and return
 * the shared failure result from AbstractClientCallback, so callers receive an API_ERROR Result
 * carrying no history data and must check it.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class QueryHistoryDataFallCallback extends AbstractClientCallback implements IQueryHistoryDataFeignClient {
    @Override
    public Result<DeviceHistoryData> getHistoryData(String deviceCode, Long startTime, Long endTime, String marker, Integer pageSize, String order, Boolean needCount, List<String> factorCodes, Boolean isRaw) {
        return callbackResult;
    }

    @Override
    public Result<DeviceHistoryPageData> getHistoryPageData(String deviceCode, Long startTime, Long endTime, Integer pageNum, Integer pageSize, String order, List<String> factorCodes, Boolean isRaw, String factorTagsJsonStr) {
        return callbackResult;
    }
}

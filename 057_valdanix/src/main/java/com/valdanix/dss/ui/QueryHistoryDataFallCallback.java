/*
 * Acts as the fallback bean for IQueryHistoryDataFeignClient and is registered with @Component so
 * Spring Cloud can find it. getHistoryData ignores every argument and returns null.
 */
package com.valdanix.dss.ui;

import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class QueryHistoryDataFallCallback implements IQueryHistoryDataFeignClient {

    @Override
    public Result<DeviceHistoryData> getHistoryData(String deviceCode, Long startTime, Long endTime, String marker, Integer pageSize, String order, Boolean needCount, List<String> factorCodes) {
        return null;
    }

}

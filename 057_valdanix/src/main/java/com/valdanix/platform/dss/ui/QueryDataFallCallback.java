/*
 * Fallback for IQueryDataFeignClient: both queries return the shared failure result without
 * calling the service.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean because Feign looks the fallback class up in the application
 * context.
 */
@Component
public class QueryDataFallCallback extends AbstractClientCallback implements IQueryDataFeignClient {
    @Override
    public Result<FactorsData> getData(String deviceCode, Boolean isRaw) {
        return callbackResult;
    }

    @Override
    public Result<List<FactorsData>> getDataBatch(String[] deviceCode, Boolean isRaw) {
        return callbackResult;
    }
}

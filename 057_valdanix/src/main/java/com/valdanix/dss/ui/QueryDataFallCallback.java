/*
 * Supplies the fallback bean for IQueryDataFeignClient. Both of its methods return null instead of
 * a Result, so callers must check for null before reading the result.
 */
package com.valdanix.dss.ui;

import com.valdanix.dss.dto.FactorsData;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class QueryDataFallCallback implements IQueryDataFeignClient {

    @Override
    public Result<FactorsData> getData(String deviceCode) {
        return null;
    }

    @Override
    public Result<List<FactorsData>> getDataBatch(String[] deviceCodes) {
        return null;
    }
}

/*
 * Serves as the fallback bean for ISaveDataFeignClient. When a save request to the "dss" service
 * fails, the matching method here runs and returns null.
 */
package com.valdanix.dss.ui;

import com.valdanix.dss.dto.FactorsRawData;
import com.valdanix.dto.Result;

import org.springframework.stereotype.Component;

@Component
public class SaveDataFallCallback implements ISaveDataFeignClient {

    @Override
    public Result saveRealTimeData(FactorsRawData data) {
        return null;
    }

    /**
     * The batch saves return the same null as the single saves, whatever the array holds.
     */
    @Override
    public Result saveRealTimeDataBatch(FactorsRawData[] data) {
        return null;
    }

    @Override
    public Result saveFillInData(FactorsRawData data) {
        return null;
    }

    @Override
    public Result saveFillInDataBatch(FactorsRawData[] data) {
        return null;
    }
}

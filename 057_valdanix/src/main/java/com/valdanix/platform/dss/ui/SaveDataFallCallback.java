/*
 * Fallback for ISaveDataFeignClient: each of the four save methods returns the shared failure
 * result, so nothing is stored when it is used and the passed data, single or batch, is dropped.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;

import org.springframework.stereotype.Component;

@Component
public class SaveDataFallCallback extends AbstractClientCallback implements ISaveDataFeignClient {

    @Override
    public Result saveRealTimeData(FactorsRawData data) {
        return callbackResult;
    }

    @Override
    public Result saveRealTimeDataBatch(FactorsRawData[] data) {
        return callbackResult;
    }

    @Override
    public Result saveFillInData(FactorsRawData data) {
        return callbackResult;
    }

    @Override
    public Result saveFillInDataBatch(FactorsRawData[] data) {
        return callbackResult;
    }
}

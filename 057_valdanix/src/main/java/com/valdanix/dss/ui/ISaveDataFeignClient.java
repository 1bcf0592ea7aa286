/*
 * Declares a Feign client for the "dss" service that implements ISaveData by POSTing raw factor
 * data as the request body. It falls back to SaveDataFallCallback when a call fails.
 */
package com.valdanix.dss.ui;

import com.valdanix.dss.dto.FactorsRawData;
import com.valdanix.dss.service.ISaveData;
import com.valdanix.dto.Result;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "dss", fallback = SaveDataFallCallback.class)
public interface ISaveDataFeignClient extends ISaveData{

    @PostMapping("/dss/saveRealTimeData")
    Result saveRealTimeData(@RequestBody FactorsRawData data);

    /**
     * The batch variants send the whole array in one request body rather than making one call per
     * element.
     */
    @PostMapping("/dss/saveRealTimeDataBatch")
    Result saveRealTimeDataBatch(@RequestBody FactorsRawData[] data);

    @PostMapping("/dss/saveFillInData")
    Result saveFillInData(@RequestBody FactorsRawData data);

    @PostMapping("/dss/saveFillInDataBatch")
    Result saveFillInDataBatch(@RequestBody FactorsRawData[] data);
}

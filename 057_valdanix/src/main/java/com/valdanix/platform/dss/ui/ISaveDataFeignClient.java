/*
 * Declares POST calls that send factor raw data to the dss service as the request body, one record
 * or an array, for real-time or fill-in saving; SaveDataFallCallback answers when a call fails.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;
import com.valdanix.platform.dss.service.ISaveData;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "dss", contextId = "ISaveDataFeignClient", fallback = SaveDataFallCallback.class)
public interface ISaveDataFeignClient extends ISaveData {
    @PostMapping("/dss/saveRealTimeData")
    Result saveRealTimeData(@RequestBody FactorsRawData data);

    /**
     * The batch methods send the whole array as one request body.
     */
    @PostMapping("/dss/saveRealTimeDataBatch")
    Result saveRealTimeDataBatch(@RequestBody FactorsRawData[] data);

    @PostMapping("/dss/saveFillInData")
    Result saveFillInData(@RequestBody FactorsRawData data);

    @PostMapping("/dss/saveFillInDataBatch")
    Result saveFillInDataBatch(@RequestBody FactorsRawData[] data);
}

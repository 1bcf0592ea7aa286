/*
 * Service contract saving raw device readings as real-time or fill-in data, each singly or as an
 * array, and returning a Result.
 */
package com.valdanix.dss.service;

import com.valdanix.dss.dto.FactorsRawData;
import com.valdanix.dto.Result;

public interface ISaveData  {
    
    Result saveRealTimeData(FactorsRawData factorsRawData);

    Result saveRealTimeDataBatch(FactorsRawData[] factorsRawData);

    Result saveFillInData(FactorsRawData factorsRawData);

    Result saveFillInDataBatch(FactorsRawData[] factorsRawData);

 
}

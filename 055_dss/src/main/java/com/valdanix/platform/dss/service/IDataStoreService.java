/*
 * Stores device factor readings as real-time data or as supplementary fill-in data, one record at
 * a time or in batches.
 */
package com.valdanix.platform.dss.service;

import com.valdanix.platform.dss.dto.FactorsRawData;

import java.util.List;

public interface IDataStoreService {

    void saveRealTimeData(FactorsRawData factorsData);

    void saveRealTimeDataBatch(List<FactorsRawData> factorsRawDataList);

    /**
     * 补录实时数据或历史数据
     * @param factorsRawData
     */
    void saveFillInData(FactorsRawData factorsRawData);

    /**
     * 批量补录实时数据或历史数据
     * @param factorsRawData
     */
    void saveFillInDataBatch(List<FactorsRawData> factorsRawData);
}

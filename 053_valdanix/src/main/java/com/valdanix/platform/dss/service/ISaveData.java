package com.valdanix.platform.dss.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsRawData;

/**
 * Real-time and fill-in saves take the same raw input, and each has a single and an array form.
 */
public interface ISaveData {
    /**
     * 保存实时数据
     *
     * @param factorsRawData 设备因子数据
     */
    Result saveRealTimeData(FactorsRawData factorsRawData);

    /**
     * 批量保存实时数据
     *
     * @param factorsRawDataArray 设备因子数据数组
     */
    Result saveRealTimeDataBatch(FactorsRawData[] factorsRawDataArray);

    /**
     * 补入数据保存
     *
     * @param factorsRawData 设备因子数据
     */
    Result saveFillInData(FactorsRawData factorsRawData);

    /**
     * 补入数据批量保存
     *
     * @param factorsRawDataArray 设备因子数据数组
     */
    Result saveFillInDataBatch(FactorsRawData[] factorsRawDataArray);
}

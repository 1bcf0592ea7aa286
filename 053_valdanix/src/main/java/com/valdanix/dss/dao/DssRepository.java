/*
 * Defines the storage contract for per-device factor data, covering single and batch writes, a
 * lookup of selected factors for one device, and a history query.
 */
package com.valdanix.dss.dao;

import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dss.dto.DeviceHistoryQuery;
import com.valdanix.dss.dto.FactorsData;

import java.util.List;

public interface DssRepository {

    /**
     * 保存数据(支持实时，补录)
     * @param factorsData
     */
    void saveData(FactorsData factorsData);

    /**
     * 批量保存数据(支持实时，补录)
     * @param factorsDataList
     */
    void saveDataBatch(List<FactorsData> factorsDataList);

    /**
     * Returns one device's data limited to the listed factor codes.
     */
    FactorsData getData(String deviceCode,String deviceType, List<String> targetFactorCodes);

    DeviceHistoryData queryHistoryData(DeviceHistoryQuery historyQuery);
}

package com.valdanix.platform.dss.service;

import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

/**
 * Latest-value lookups. withRawCode is a nullable Boolean.
 */
public interface IQueryDataService {
    /**
     * 查询设备的实时状态数据
     * @param deviceCode
     * @param withRawCode
     * @return
     */
    FactorsData getData(String deviceCode, Boolean withRawCode);

    /**
     * 查询设备的实时状态数据
     * @param deviceCodes
     * @param withRawCode
     * @return
     */
    List<FactorsData> getDataBatch(List<String> deviceCodes, Boolean withRawCode);


}

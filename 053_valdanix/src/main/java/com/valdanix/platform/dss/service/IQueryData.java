/*
 * Declares lookups of factor data for one device or an array of devices, each result wrapped in
 * Result.
 */
package com.valdanix.platform.dss.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

/**
 * 设备数据
 *
 */
public interface IQueryData {

	Result<FactorsData> getData(String deviceCode, Boolean isLatestValue);

	Result<List<FactorsData>> getDataBatch(String[] deviceCodes, Boolean isLatestValue);

}

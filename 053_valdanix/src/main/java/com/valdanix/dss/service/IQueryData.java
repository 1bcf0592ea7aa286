/*
 * Service contract returning Result-wrapped factor data for one device or for an array of devices.
 */
package com.valdanix.dss.service;

import com.valdanix.dss.dto.FactorsData;
import com.valdanix.dto.Result;

import java.util.List;

public interface IQueryData {

    Result<FactorsData> getData(String deviceCode);

    Result<List<FactorsData>> getDataBatch(String[] deviceCodes);

}

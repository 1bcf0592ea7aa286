package com.valdanix.sds.api.service;

import com.valdanix.dto.Result;
import com.valdanix.sds.api.dto.DeviceFactorsData;

/**
 * SDS API (outside service): saves a device's factor readings.
 */
public interface ISdsApiService {

    Result<?> addData(DeviceFactorsData deviceFactorsData);
}

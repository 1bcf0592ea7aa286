/*
 * Single call to recompute a device's mileage over a time window.
 */
package com.valdanix.platform.gpsdata.api.service;

import com.valdanix.dto.Result;

/**
 * 里程重计算
 */
public interface IMileageRecalService {
    Result<String> recalByDay(String deviceId, long startTime, long endTime);


}

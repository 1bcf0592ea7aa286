/*
 * Service contract fetching one device's history data between two times for the given factor
 * codes, wrapped in a Result.
 */
package com.valdanix.dss.service;

import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dto.Result;

import java.util.List;

public interface IQueryHistoryData {

    Result<DeviceHistoryData> getHistoryData(String deviceCode, Long startTime, Long endTime, String deviceType, Integer tarDataNum, String timeBucket, Boolean ifFillData, List<String> factorCodes);

}

/*
 * Answers each device-data call from IDeviceDataFeignClient, both reads of current and historical
 * factor data and saves of real-time or fill-in raw data, with the static failed callbackResult
 * from AbstractClientCallback. No argument is used, so nothing is cached or queued.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DeviceDataFallCallback extends AbstractClientCallback implements IDeviceDataFeignClient {

	@Override
	public Result<FactorsData> getData(String tenantId, String deviceCode) {
		return callbackResult;
	}

	@Override
	public Result<List<FactorsData>> getDataBatch(String tenantId, String[] deviceCodes) {
		return callbackResult;
	}

	/**
	 * Options like order, needCount and the marker are ignored; the caller gets no partial
	 * history, only the API_ERROR failure.
	 */
	@Override
	public Result<DeviceHistoryData> getHistoryData(String tenantId, String deviceCode, Long startTime, Long endTime,
			String marker, Integer pageSize, String order, Boolean needCount, List<String> factorCodes) {
		return callbackResult;
	}

	@Override
	public Result<DeviceHistoryPageData> getHistoryDataPage(String tenantId, String deviceCode, List<String> factorCodes,
			Long startTime, Long endTime, Integer pageNum, Integer pageSize, String order, String factorTagsJsonStr) {
		return callbackResult;
	}

	/**
	 * A save that lands here is dropped rather than retried, so callers that must not lose
	 * readings need to act on the failed Result themselves.
	 */
	@Override
	public Result saveRealTimeData(String tenantId, FactorsRawData factorsRawData) {
		return callbackResult;
	}

	@Override
	public Result saveRealTimeDataBatch(String tenantId, FactorsRawData[] data) {
		return callbackResult;
	}

	@Override
	public Result saveFillInData(String tenantId, FactorsRawData factorsRawData) {
		return callbackResult;
	}

	@Override
	public Result saveFillInDataBatch(String tenantId, FactorsRawData[] data) {
		return callbackResult;
	}

}

/*
 * Returns the shared failed callbackResult for each summary-data lookup declared by
 * IDataSummaryFeignClient, covering latest and first values, plain history lists and marker-based
 * or page-numbered multi-factor history. Parameters such as timeInterval, time ranges and factor
 * code lists are ignored, so an inverted range or empty list gets the same API_ERROR failure as a
 * valid request.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DataSummaryFallCallback extends AbstractClientCallback implements IDataSummaryFeignClient {

	@Override
	public Result<SummaryTimeValue> getLatestData(String tenantId, String deviceCode, String factorCode,
			Integer timeInterval) {
		return callbackResult;
	}

	@Override
	public Result<SummaryTimeValue> getFirstData(String tenantId, String deviceCode, String factorCode,
			Integer timeInterval) {
		return callbackResult;
	}

	@Override
	public Result<List<SummaryTimeValue>> getHistoryData(String tenantId, String deviceCode, String factorCode,
			Integer timeInterval, Long startTime, Long endTime) {
		return callbackResult;
	}

	/**
	 * The marker used for continuation paging is not echoed back, so a caller looping over pages
	 * on the marker must stop when it sees this failure.
	 */
	@Override
	public Result<SummaryHistoryData> getSingleFactorHistoryData(String tenantId, String deviceCode, String factorCode,
			Integer timeInterval, Long startTime, Long endTime, String marker, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<SummaryGroupData> getMultiFactorHistoryData(String tenantId, String deviceCode,
			List<String> factorCodes, Integer timeInterval, Long startTime, Long endTime, String marker,
			Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<SummaryGroupPageData> getMultiFactorHistoryDataPage(String tenantId, String deviceCode,
			List<String> factorCodes, Integer timeInterval, Long startTime, Long endTime, Integer pageNum,
			Integer pageSize) {
		return callbackResult;
	}

}

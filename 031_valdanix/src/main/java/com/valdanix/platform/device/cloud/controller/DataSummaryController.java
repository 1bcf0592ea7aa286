/*
 * Read-only REST endpoints under /device/cloud/dsms that fetch summarized time-series data for one
 * device, selected by tenantId, deviceCode, one or more factor codes and a timeInterval. Each
 * method binds GET parameters and forwards them to IDataSummaryService, returning its Result
 * unchanged. The only work done here is turning the factorCodes array of the two multi-factor
 * queries into a list. getLatestData and getFirstData return single values, getHistoryData returns
 * a time range, and the other three methods return ranges in pages, paged either by an optional
 * marker or by pageNum.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDataSummaryService;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 汇总数据相关接口
 */
@RestController
@RequestMapping("/device/cloud/dsms")
@Api(tags = "汇总数据相关接口")
public class DataSummaryController {
	/**
	 * Wired by interface type, so whichever IDataSummaryService bean is in the context serves
	 * every endpoint.
	 */
	@Autowired
	private IDataSummaryService dataSummaryService;

	/**
	 * All four parameters are required; if one is missing, ControllerInterceptor answers with a
	 * PARAM_EMPTY result before the service is called.
	 */
	@RequestMapping(value = "/getLatestData", method = RequestMethod.GET)
	@ApiOperation("获取最新的汇总数据")
	public Result<SummaryTimeValue> getLatestData(@RequestParam(name = "tenantId") String tenantId,
			@RequestParam(name = "deviceCode") String deviceCode,
			@RequestParam(name = "factorCode") String factorCode,
			@RequestParam(name = "timeInterval") Integer timeInterval) {
		return dataSummaryService.getLatestData(tenantId, deviceCode, factorCode, timeInterval);
	}

	@RequestMapping(value = "/getFirstData", method = RequestMethod.GET)
	@ApiOperation("查找第一条汇总数据")
	public Result<SummaryTimeValue> getFirstData(@RequestParam(name = "tenantId") String tenantId,
			@RequestParam(name = "deviceCode") String deviceCode,
			@RequestParam(name = "factorCode") String factorCode,
			@RequestParam(name = "timeInterval") Integer timeInterval) {
		return dataSummaryService.getFirstData(tenantId, deviceCode, factorCode, timeInterval);
	}

	/**
	 * startTime and endTime are passed through as given, with no range or order check in this
	 * method.
	 */
	@RequestMapping(value = "/getHistoryData", method = RequestMethod.GET)
	@ApiOperation("查找历史汇总数据（单因子）")
	public Result<List<SummaryTimeValue>> getHistoryData(@RequestParam(name = "tenantId") String tenantId,
			@RequestParam(name = "deviceCode") String deviceCode,
			@RequestParam(name = "factorCode") String factorCode,
			@RequestParam(name = "timeInterval") Integer timeInterval,
			@RequestParam(name = "startTime") Long startTime,
			@RequestParam(name = "endTime") Long endTime) {
		return dataSummaryService.getHistoryData(tenantId, deviceCode, factorCode, timeInterval, startTime, endTime);
	}

	/**
	 * marker is the only optional parameter and reaches the service as null when omitted; pageSize
	 * is required.
	 */
	@RequestMapping(value = "/getSingleFactorHistoryData", method = RequestMethod.GET)
	@ApiOperation("历史数据分页查询（单因子）")
	public Result<SummaryHistoryData> getSingleFactorHistoryData(@RequestParam(name = "tenantId") String tenantId,
			@RequestParam(name = "deviceCode") String deviceCode,
			@RequestParam(name = "factorCode") String factorCode,
			@RequestParam(name = "timeInterval") Integer timeInterval,
			@RequestParam(name = "startTime") Long startTime,
			@RequestParam(name = "endTime") Long endTime,
			@RequestParam(name = "marker", required = false) String marker,
			@RequestParam(name = "pageSize") Integer pageSize) {
		return dataSummaryService.getSingleFactorHistoryData(tenantId, deviceCode, factorCode, timeInterval, startTime,
				endTime, marker, pageSize);
	}

	/**
	 * Declared as Result<?>, so the response body takes whatever type the service's Result
	 * carries.
	 */
	@RequestMapping(value = "/getMultiFactorHistoryData", method = RequestMethod.GET)
	@ApiOperation("历史数据分组查询（多因子）")
	public Result<?> getMultiFactorHistoryData(@RequestParam(name = "tenantId") String tenantId,
											   @RequestParam(name = "deviceCode") String deviceCode,
											   @RequestParam(name = "factorCodes") String[] factorCodes,
											   @RequestParam(name = "timeInterval") Integer timeInterval,
											   @RequestParam(name = "startTime") Long startTime,
											   @RequestParam(name = "endTime") Long endTime,
											   @RequestParam(name = "marker", required = false) String marker,
											   @RequestParam(name = "pageSize") Integer pageSize) {
		// A null or empty array is passed on as a null list rather than an empty one, so the
		// service gets a single form for 'no codes given'.
		if (factorCodes == null || factorCodes.length == 0) {
			return dataSummaryService.getMultiFactorHistoryData(tenantId, deviceCode, null, timeInterval, startTime,
					endTime, marker, pageSize);
		} else {
			// Arrays.asList wraps the array in a fixed-size list, so factorCodes=a,b gives [a, b];
			// elements can't be added to or removed from that list.
			return dataSummaryService.getMultiFactorHistoryData(tenantId, deviceCode, Arrays.asList(factorCodes),
					timeInterval, startTime, endTime, marker, pageSize);
		}
	}

	/**
	 * Takes the same filters as getMultiFactorHistoryData, but pages by a required pageNum instead
	 * of an optional marker, and its result is typed as SummaryGroupPageData.
	 */
	@RequestMapping(value = "/getMultiFactorHistoryDataPage", method = RequestMethod.GET)
	@ApiOperation("历史数据分组查询（多因子）（分页）")
	public Result<SummaryGroupPageData> getMultiFactorHistoryDataPage(@RequestParam(name = "tenantId") String tenantId,
																	  @RequestParam(name = "deviceCode") String deviceCode,
																	  @RequestParam(name = "factorCodes") String[] factorCodes,
																	  @RequestParam(name = "timeInterval") Integer timeInterval,
																	  @RequestParam(name = "startTime") Long startTime,
																	  @RequestParam(name = "endTime") Long endTime,
																	  @RequestParam(name = "pageNum") Integer pageNum,
																	  @RequestParam(name = "pageSize") Integer pageSize) {
		// Applies the same null-or-empty-to-null conversion as getMultiFactorHistoryData, so both
		// multi-factor endpoints hand the service the same form.
		if (factorCodes == null || factorCodes.length == 0) {
			return dataSummaryService.getMultiFactorHistoryDataPage(tenantId, deviceCode, null, timeInterval, startTime,
					endTime, pageNum, pageSize);
		} else {
			return dataSummaryService.getMultiFactorHistoryDataPage(tenantId, deviceCode, Arrays.asList(factorCodes),
					timeInterval, startTime, endTime, pageNum, pageSize);
		}
	}
}

/*
 * Exposes a GET endpoint that queries a device's stored history for chosen factor codes over a
 * time range, passing paging and ordering options through to an injected Feign client and
 * returning its Result as is.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dss.dto.DeviceHistoryData;
import com.valdanix.dss.ui.IQueryHistoryDataFeignClient;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/cloud/dss")
public class QueryHistoryDataController {

	@Autowired
	private IQueryHistoryDataFeignClient queryHistoryData;

	/**
	 * Spring rejects a request that lacks startTime, endTime or factorCodes before the client is
	 * called; marker, pageSize, order and needCount may be absent and then reach the client as
	 * null.
	 */
	@GetMapping("/getHistoryData")
	public Result<DeviceHistoryData> getHistoryData(@RequestParam("tenantId") String tenantId,
			@RequestParam("deviceCode") String deviceCode, @RequestParam("startTime") Long startTime, @RequestParam("endTime") Long endTime,
			@RequestParam(value = "marker", required = false) String marker, @RequestParam(value = "pageSize", required = false) Integer pageSize,
			@RequestParam(value = "order", required = false) String order, @RequestParam(value = "needCount", required = false) Boolean needCount,
			@RequestParam("factorCodes") List<String> factorCodes) {
		return queryHistoryData.getHistoryData(deviceCode, startTime, endTime, marker, pageSize, order, needCount, factorCodes);
	}
}

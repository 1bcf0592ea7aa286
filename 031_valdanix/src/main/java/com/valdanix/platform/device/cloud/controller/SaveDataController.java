/*
 * Exposes four POST endpoints that store factor raw data, either real-time or fill-in, sent as a
 * single JSON body or as a JSON array. Each endpoint forwards the body to the matching method of
 * one injected Feign client and returns that client's untyped Result.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dss.dto.FactorsRawData;
import com.valdanix.dss.ui.ISaveDataFeignClient;
import com.valdanix.dto.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/cloud/dss")
public class SaveDataController {
	@Autowired
	ISaveDataFeignClient saveData;

	@PostMapping("/saveRealTimeData")
	public Result saveRealTimeData(@RequestParam("tenantId") String tenantId, @RequestBody FactorsRawData factorsRawData) {
		return saveData.saveRealTimeData(factorsRawData);
	}

	/**
	 * The batch variants bind the request body as an array, so the JSON must be a top-level array;
	 * an empty array reaches the client as a zero-length array.
	 */
	@PostMapping("/saveRealTimeDataBatch")
	public Result saveRealTimeDataBatch(@RequestParam("tenantId") String tenantId,
			@RequestBody FactorsRawData[] data) {
		return saveData.saveRealTimeDataBatch(data);
	}

	@PostMapping("/saveFillInData")
	public Result saveFillInData(@RequestParam("tenantId") String tenantId,
			@RequestBody FactorsRawData factorsRawData) {
		return saveData.saveFillInData(factorsRawData);
	}

	@PostMapping("/saveFillInDataBatch")
	public Result saveFillInDataBatch(@RequestParam("tenantId") String tenantId,
			@RequestBody FactorsRawData[] data) {
		return saveData.saveFillInDataBatch(data);
	}
}

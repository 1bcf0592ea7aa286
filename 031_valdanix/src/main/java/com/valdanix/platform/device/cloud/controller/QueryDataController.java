/*
 * Exposes two GET endpoints under /device/cloud/dss that read current factor data, either for one
 * device or for an array of device codes, by forwarding the codes to an injected Feign client and
 * returning its Result unchanged.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dss.dto.FactorsData;
import com.valdanix.dss.ui.IQueryDataFeignClient;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/cloud/dss")
public class QueryDataController {

	@Autowired
	IQueryDataFeignClient queryData;

	@GetMapping("/getData")
	public Result<FactorsData> getData(@RequestParam("tenantId") String tenantId,
			@RequestParam("deviceCode") String deviceCode) {
		return queryData.getData(deviceCode);
	}

	/**
	 * Spring binds deviceCodes from repeated parameters or from one comma-separated value into the
	 * array.
	 */
	@GetMapping("/getDataBatch")
	public Result<List<FactorsData>> getDataBatch(@RequestParam("tenantId") String tenantId,
			@RequestParam("deviceCodes") String[] deviceCodes) {
		return queryData.getDataBatch(deviceCodes);
	}
}

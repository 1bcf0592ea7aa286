/*
 * Declares GET calls to the dss service for current factor data of one device or several devices,
 * usable through IQueryData; QueryDataFallCallback answers in place of a failed call.
 */
package com.valdanix.platform.dss.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.service.IQueryData;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "dss", contextId = "IQueryDataFeignClient", fallback = QueryDataFallCallback.class)
public interface IQueryDataFeignClient extends IQueryData {

	@GetMapping(value = "/dss/getData")
    Result<FactorsData> getData(@RequestParam("deviceCode") String deviceCode,
                                @RequestParam(value = "isRaw", required = false, defaultValue = "false") Boolean isRaw);

	/**
	 * Device codes go out as the deviceCodes parameter; isRaw is optional in the mapping and
	 * defaults to false.
	 */
	@GetMapping(value = "/dss/getDataBatch")
    Result<List<FactorsData>> getDataBatch(@RequestParam("deviceCodes") String[] deviceCode,
                                           @RequestParam(value = "isRaw", required = false, defaultValue = "false") Boolean isRaw);
}

/*
 * Declares an HTTP client for the "dis" service, which Spring Cloud Feign implements at runtime
 * from these annotations; callers fetch paged device summaries for a device type, or the factor
 * data for one device code.
 */
package com.valdanix.platform.dis.ui.service.device;

import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.basic.Result;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * With only a name and no url, requests go to whichever instance is registered under "dis".
 */
@FeignClient(name = "dis")
public interface IDisDeviceFeignClient {

	/**
	 * All three arguments travel as GET query parameters; the list is wrapped in Result.
	 */
	@RequestMapping(value = "vortex/platform/dis/device/findSummaryPage", method = RequestMethod.GET, produces = {
	"application/json" }, consumes = { "application/json" })
	public Result<List<DeviceSummaryDto>> findSummaryPage(@RequestParam("deviceTypeId") String deviceTypeId, @RequestParam("pageNumber") Integer pageNumber, @RequestParam("pageSize") Integer pageSize);
	
	/**
	 * The single deviceCode is sent as a query parameter.
	 */
	@RequestMapping(value = "vortex/platform/dis/device/getFactorsByDeviceCode", method = RequestMethod.GET, produces = {
	"application/json" }, consumes = { "application/json" })
	public RestResultDto<DeviceDssDto> getFactorsByDeviceCode(@RequestParam("deviceCode") String deviceCode);
	
	
}

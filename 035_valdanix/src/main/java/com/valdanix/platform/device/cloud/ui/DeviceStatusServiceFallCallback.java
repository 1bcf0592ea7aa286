/*
 * Implements IDeviceStatusFeignClient so that single and batch device status lookups both return
 * the shared failed callbackResult, for any device code or empty code array.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.dms.dto.DeviceStatusDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DeviceStatusServiceFallCallback extends AbstractClientCallback implements IDeviceStatusFeignClient {

	@Override
	public Result<DeviceStatusDto> getDeviceStatus(String tenantId, String deviceCode) {
		return callbackResult;
	}

	@Override
	public Result<List<DeviceStatusDto>> getDeviceStatusBatch(String tenantId, String[] deviceCodes) {
		return callbackResult;
	}

}

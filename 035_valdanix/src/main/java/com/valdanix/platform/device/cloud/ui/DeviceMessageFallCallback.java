/*
 * Implements IDeviceMessageFeignClient with a sendCommand that sends nothing and returns the
 * shared failed callbackResult.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;

import org.springframework.stereotype.Component;

@Component
public class DeviceMessageFallCallback extends AbstractClientCallback implements IDeviceMessageFeignClient {

	@Override
	public Result<?> sendCommand(String tenantId, DeviceMsg msg) {
		return callbackResult;
	}

}

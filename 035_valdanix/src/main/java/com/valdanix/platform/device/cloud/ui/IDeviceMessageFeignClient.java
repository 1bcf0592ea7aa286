/*
 * Implements IDeviceMessageService by posting a DeviceMsg as a JSON body, with tenantId in the
 * query string, to the sendCommand path of device-cloud, with DeviceMessageFallCallback named as
 * the fallback.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceMessageService;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "device-cloud", contextId = "IDeviceMessageFeignClient", fallback = DeviceMessageFallCallback.class)
public interface IDeviceMessageFeignClient extends IDeviceMessageService {
    @Override
    @RequestMapping(value = "/device/cloud/dms/sendCommand", method = RequestMethod.POST)
    Result<?> sendCommand(@RequestParam("tenantId") String tenantId, @RequestBody DeviceMsg deviceMsg);
}

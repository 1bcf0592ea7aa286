/*
 * Accepts a DeviceMsg as the JSON body of a POST to /device/cloud/dms/sendCommand. It hands the
 * message, with the tenantId, to IDeviceMessageService and returns that service's Result
 * unchanged.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceMessageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/device/cloud/dms")
@Api(tags = "设备命令相关接口")
public class DeviceMessageController {
    @Autowired
    private IDeviceMessageService deviceMessageService;

    @RequestMapping(value = "/sendCommand",method = RequestMethod.POST)
    @ApiOperation("给设备下发命令")
    public Result<?> sendCommand(@RequestParam("tenantId") String tenantId, @RequestBody DeviceMsg msg) {
        // Result<?> leaves the payload type to the service, and the message goes out without any
        // checks here.
        return deviceMessageService.sendCommand(tenantId,msg);
    }
}

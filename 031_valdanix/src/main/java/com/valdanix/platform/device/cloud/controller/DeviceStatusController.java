/*
 * Answers online/offline status queries for one device code or an array of codes. Each query is
 * delegated to DeviceStatusService, and its Result is returned unchanged.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.service.imp.DeviceStatusService;
import com.valdanix.platform.dms.dto.DeviceStatusDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备状态相关接口
 */
@RestController
@RequestMapping("/device/cloud/dms")
@Api(tags = "设备状态相关接口")
public class DeviceStatusController {
    /**
     * Injected as the implementation class rather than an interface, with package visibility;
     * using a different implementation means changing this field's type.
     */
    @Autowired
    DeviceStatusService deviceStatusService;

    /**
     * Shares the /device/cloud/dms base path with DeviceMessageController. Although this path has
     * no leading slash, Spring still combines it to /device/cloud/dms/getDeviceStatus.
     */
    @GetMapping("getDeviceStatus")
    @ApiOperation("获取设备状态：在线/离线")
    public Result<DeviceStatusDto> getDeviceStatus(@RequestParam("tenantId") String tenantId,@RequestParam("deviceCode") String deviceCode){
        return deviceStatusService.getDeviceStatus(tenantId,deviceCode);
    }

    @GetMapping("getDeviceStatusBatch")
    @ApiOperation("批量获取设备状态：在线/离线")
    public Result<List<DeviceStatusDto>> getDeviceStatusBatch(@RequestParam("tenantId") String tenantId,@RequestParam("deviceCodes") String[] deviceCodes){
        // deviceCodes binds from repeated or comma-separated parameters, as in the batch data
        // query.
        return deviceStatusService.getDeviceStatusBatch(tenantId,deviceCodes);
    }
}

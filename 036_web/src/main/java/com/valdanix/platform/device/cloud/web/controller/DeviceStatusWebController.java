/*
 * Serves two GET endpoints under /backend/device/cloud/dms that report device connection status
 * for the current tenant, one for a single code and one for an array of codes. Each passes the
 * tenant id from UserUtil and the codes straight to DeviceStatusService and returns its Result
 * unchanged.
 */
package com.valdanix.platform.device.cloud.web.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.service.imp.DeviceStatusService;
import com.valdanix.platform.device.cloud.web.util.UserUtil;
import com.valdanix.platform.dms.dto.DeviceStatusDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/backend/device/cloud/dms")
@Api(tags = "数据页面（实时数据页面）相关接口")
public class DeviceStatusWebController {

    @Autowired
    DeviceStatusService deviceStatusService;

    /**
     * Spring joins the slash-less path to the class mapping, giving
     * /backend/device/cloud/dms/getDeviceStatus.
     */
    @GetMapping("getDeviceStatus")
    @ApiOperation(value = "获取设备状态：在线/离线")
    public Result<DeviceStatusDto> getDeviceStatus(@RequestParam("deviceCode") String deviceCode) {

        return deviceStatusService.getDeviceStatus(UserUtil.currentTenantId(), deviceCode);
    }

    /**
     * deviceCodes may come as repeated parameters or as one comma-separated value.
     */
    @GetMapping("getDeviceStatusBatch")
    @ApiOperation(value = "批量获取设备状态：在线/离线")
    public Result<List<DeviceStatusDto>> getDeviceStatusBatch(@RequestParam("deviceCodes") String[] deviceCodes) {

        return deviceStatusService.getDeviceStatusBatch(UserUtil.currentTenantId(), deviceCodes);
    }
}

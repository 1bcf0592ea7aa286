/*
 * REST endpoints that push parameters to a device and track whether the device has applied them.
 * setParams saves a per-device status record in the SETTING state, then sends a SET_PARAMS message
 * through the DMS Feign client. getSettingStatus reads that record back, and updateSettingStatus
 * moves it to SET. Each endpoint returns a failed Result for a blank deviceType or deviceId before
 * it calls the service.
 */
package com.valdanix.platform.iot.controller;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;
import com.valdanix.platform.dms.ui.IDmsFeignClient;
import com.valdanix.platform.iot.constant.MsgCodes;
import com.valdanix.platform.iot.constant.Status;
import com.valdanix.platform.iot.dto.SettingStatusDto;
import com.valdanix.platform.iot.service.SettingStatusService;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/counterControl")
public class CounterControlController {

    @Autowired
    private SettingStatusService settingStatusService;

    @Autowired
    private IDmsFeignClient dmsFeignClient;

    @PostMapping("/setParams")
    public Result<String> setParams(@RequestBody Map<String, Object> params) {

        // A value that is not a String throws ClassCastException here, which ControllerInterceptor
        // turns into a failed 500 Result.
        String deviceType = (String) params.get("deviceType");
        String deviceId = (String) params.get("deviceId");

        if (StringUtils.isEmpty(deviceType)) {
            return Result.newFaild("参数deviceType不能为空");
        }
        if (StringUtils.isEmpty(deviceId)) {
            return Result.newFaild("参数deviceId不能为空");
        }

        // 去掉参数中的deviceType和deviceId
        params.remove("deviceType");
        // Removing the two routing keys leaves only the device parameters, which are both stored
        // and sent; this changes the request map itself.
        params.remove("deviceId");

        // The status record and the outgoing message share this one timestamp, so both carry the
        // same time.
        Long occurTime = System.currentTimeMillis();

        // 添加"设置设备参数"状态
        SettingStatusDto settingStatus = new SettingStatusDto();
        settingStatus.setDeviceType(deviceType);
        settingStatus.setDeviceId(deviceId);
        settingStatus.setOccurTime(occurTime);
        // An empty parameter map is stored as an empty string instead of the map's toString text.
        settingStatus.setParams(params.isEmpty() ? "" : params.toString());
        settingStatus.setStatus(Status.SETTING);

        // The record is saved before the message is sent, so if sendMsgBak throws, the record
        // stays in the SETTING state while the caller gets a 500 Result.
        settingStatusService.add(settingStatus);

        // 发送消息给设备
        DeviceMsg deviceMsg = DeviceMsg.newMsgFromCloud();
        deviceMsg.setTargetDevice(deviceType, deviceId);
        deviceMsg.setOccurTime(occurTime);
        deviceMsg.setMsgCode(String.valueOf(MsgCodes.SET_PARAMS));
        deviceMsg.setParams(params);

        dmsFeignClient.sendMsgBak(deviceMsg);

        return Result.newSuccess(Status.SETTING);
    }

    @GetMapping("/getSettingStatus")
    public Result<SettingStatusDto> getSettingStatus(String deviceType, String deviceId) {
        if (StringUtils.isEmpty(deviceType)) {
            return Result.newFaild("参数deviceType不能为空");
        }
        if (StringUtils.isEmpty(deviceId)) {
            return Result.newFaild("参数deviceId不能为空");
        }

        // A device with no record yields a successful Result with null data.
        return Result.newSuccess(settingStatusService.findByDevice(deviceType, deviceId));
    }

    @PutMapping("/updateSettingStatus")
    public Result<String> updateSettingStatus(String deviceType, String deviceId) {
        if (StringUtils.isEmpty(deviceType)) {
            return Result.newFaild("参数deviceType不能为空");
        }
        if (StringUtils.isEmpty(deviceId)) {
            return Result.newFaild("参数deviceId不能为空");
        }

        // The service reports a missing record as text, so this Result is successful either way
        // and only the message tells the two cases apart.
        return Result.newSuccess(settingStatusService.update(deviceType, deviceId));
    }
}

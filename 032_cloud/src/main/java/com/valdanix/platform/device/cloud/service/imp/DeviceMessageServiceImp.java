/*
 * Reads the target device code out of the message, compares that device's owning tenant with the
 * caller's, and only then hands the message to DMS.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceMessageService;
import com.valdanix.platform.device.cloud.service.DeviceService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.dms.ui.IDmsFeignClient;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Sends a command to one of the tenant's devices (its targetDeviceId) through DMS.
 */
@Service
public class DeviceMessageServiceImp implements IDeviceMessageService {

    @Autowired
    private IDmsFeignClient dmsFeignClient;

    @Autowired
    private DeviceService deviceService;

    @Override
    public Result<?> sendCommand(String tenantId, DeviceMsg deviceMsg) {
        CheckUtil.checkTenantId(tenantId);
        // The message is read like a map; a non-string value is turned into its string form.
        Object deviceCode = deviceMsg.get("targetDeviceId");
        String code = deviceCode == null ? null : deviceCode.toString();
        // A missing key and an empty value are both rejected before the owner lookup.
        if (StringUtils.isEmpty(code)) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"targetDeviceId"});
        }
        CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(code), code);
        // The message is sent as received; the tenant is not added to it.
        return dmsFeignClient.sendMsgBak(deviceMsg);
    }
}

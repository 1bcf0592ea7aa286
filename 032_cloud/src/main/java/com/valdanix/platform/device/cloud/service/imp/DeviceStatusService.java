/*
 * Compares each device's owning tenant, looked up through deviceService, with the caller's, then
 * asks DmsClient for the status of one device or a batch.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceStatusService;
import com.valdanix.platform.device.cloud.service.DeviceService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.dms.dto.DeviceStatusDto;
import com.valdanix.platform.dms.sdk.DmsClient;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Online status of a tenant's devices, asked from the DMS REST API (the device code is DMS's
 * device id).
 */
@Service
public class DeviceStatusService implements IDeviceStatusService {

    @Autowired
    private DmsClient dmsClient;

    @Autowired
    private DeviceService deviceService;

    @Override
    public Result<DeviceStatusDto> getDeviceStatus(String tenantId, String deviceCode) {
        CheckUtil.checkTenantId(tenantId);
        // Only the tenant id and the device's owner are checked; the code itself is not tested for
        // empty here.
        CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(deviceCode), deviceCode);
        return dmsClient.getDeviceStatus(deviceCode);
    }

    @Override
    public Result<List<DeviceStatusDto>> getDeviceStatusBatch(String tenantId, String[] deviceCodes) {
        CheckUtil.checkTenantId(tenantId);
        // A null or empty array is rejected up front. The codes are then checked in order, and DMS
        // is called only after the last one has been checked.
        if (deviceCodes == null || deviceCodes.length == 0) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"deviceCodes"});
        }
        for (String deviceCode : deviceCodes) {
            CheckUtil.checkTenantId(tenantId, deviceService.getTenantId(deviceCode), deviceCode);
        }
        return dmsClient.getDeviceStatusBatch(deviceCodes);
    }
}

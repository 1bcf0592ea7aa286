package com.valdanix.platform.device.cloud.service;

import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Looks up which tenant a device code belongs to in DIS, for the tenant checks of the device cloud
 * services.
 */
@Service
public class DeviceService {

    @Autowired
    private IDisDeviceFeignClient disDeviceFeignClient;

    /**
     * The tenant of the device, or null when DIS knows no such device.
     */
    public String getTenantId(String deviceCode) {
        RestResultDto<DeviceDssDto> result = disDeviceFeignClient.getFactorsByDeviceCode(deviceCode);
        if (result == null || !RestResultDto.RESULT_SUCC.equals(result.getResult()) || result.getData() == null) {
            return null;
        }
        return result.getData().getTenantId();
    }
}

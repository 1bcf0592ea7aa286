/*
 * Reads device status by implementing IDeviceStatusService through GET requests to device-cloud,
 * either for one device by deviceCode or for several at once, with DeviceStatusServiceFallCallback
 * named as the fallback.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.IDeviceStatusService;
import com.valdanix.platform.dms.dto.DeviceStatusDto;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "device-cloud", contextId = "IDeviceStatusFeignClient", fallback = DeviceStatusServiceFallCallback.class)
public interface IDeviceStatusFeignClient extends IDeviceStatusService {
    @Override
    @GetMapping("/device/cloud/dms/getDeviceStatus")
    Result<DeviceStatusDto> getDeviceStatus(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCode") String deviceCode);

    /**
     * The deviceCodes array is sent as repeated deviceCodes query entries, and the reply is a list
     * of DeviceStatusDto.
     */
    @Override
    @GetMapping("/device/cloud/dms/getDeviceStatusBatch")
    Result<List<DeviceStatusDto>> getDeviceStatusBatch(@RequestParam("tenantId") String tenantId, @RequestParam("deviceCodes") String[] deviceCodes);
}

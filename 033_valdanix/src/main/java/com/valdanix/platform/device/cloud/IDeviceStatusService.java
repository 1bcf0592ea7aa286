package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dms.dto.DeviceStatusDto;

import java.util.List;

/**
 * Single and batch lookups return the same DeviceStatusDto type, the batch one as a List.
 */
public interface IDeviceStatusService {
    
    /**
     * 根据设备编号查询设备状态
     *
     * @param token
     * @param deviceCode
     * @return
     */
    Result<DeviceStatusDto> getDeviceStatus(String token, String deviceCode);
    
    /**
     * 根据多个设备编号批量查询设备状态
     *
     * @param token
     * @param deviceCodes
     * @return
     */
    Result<List<DeviceStatusDto>> getDeviceStatusBatch(String token, String[] deviceCodes);
}

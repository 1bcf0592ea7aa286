package com.valdanix.platform.device.cloud;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dto.Result;

/**
 * 设备交互
 */
public interface IDeviceMessageService {
    
    /**
     * 向前端发送命令
     */
    Result<?> sendCommand(String token, DeviceMsg deviceMsg);
    
}

/*
 * Contract for looking up the factor codes associated with one device.
 */
package com.valdanix.platform.dsms.service;

import java.util.List;

/**
 * 设备因子服务
 */
public interface DeviceFactorService {
    List<String> getFactorsByDeviceId(String deviceId);
}

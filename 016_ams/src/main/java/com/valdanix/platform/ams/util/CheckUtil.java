/*
 * Static guards that throw NotFoundException with ErrorCode.NOT_FOUND when device data is absent.
 * The message names the device code and the missing item, so callers can stop early instead of
 * handling null themselves.
 */
package com.valdanix.platform.ams.util;

import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.NotFoundException;

import java.util.List;

public class CheckUtil {
    /**
     * 检查设备是否存在
     * @param device
     * @param deviceCode
     */
    public static void checkDevice(DeviceDssDto device, String deviceCode) {
        // Only null is rejected here. Any non-null object passes.
        if (device == null) {
            throw new NotFoundException(ErrorCode.NOT_FOUND, "设备编码:" + deviceCode + ",设备信息");
        }
    }

    /**
     * 检查设备类型是否存在
     * @param deviceType
     * @param deviceCode
     */
    public static void checkDeviceType(String deviceType, String deviceCode) {
        // An empty device type string passes; only null fails.
        if (deviceType == null) {
            throw new NotFoundException(ErrorCode.NOT_FOUND, "设备编码：" + deviceCode + ",设备类型");
        }
    }

    /**
     * 检查设备因子组是否存在
     * @param factors
     * @param deviceCode
     */
    public static void checkDeviceFactors(List<FactorDssDto> factors, String deviceCode) {
        // Both a null list and an empty list are treated as missing.
        if (factors == null || factors.size() == 0) {
            throw new NotFoundException(ErrorCode.NOT_FOUND, "设备编码：" + deviceCode + ",因子");
        }
    }
}

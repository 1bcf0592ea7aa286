/*
 * Builds and splits queue keys of the form deviceCode:factorCode:typeStartTime:timeIntervalType.
 * getItems reverses getDeviceQueueKey, returning the parts as strings.
 */
package com.valdanix.platform.dsms.util;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.List;

/**
 * 设备因子队列Key工具类
 *
 */
public class DeviceQueueKeyUtil {

    private static String DEVICE_CODE_FACTOR_TIME_SPLIT = ":";

    /**
     * deviceCode:factorCode:typeStartTime:timeIntervalType
     */
    public static String getDeviceQueueKey(String deviceCode, String factorCode, Long typeStartTime, int timeIntervalType){
        // For example, ("D1", "F1", 60000L, 2) gives "D1:F1:60000:2". Guava Joiner throws
        // NullPointerException on a null part.
        return Joiner.on(DEVICE_CODE_FACTOR_TIME_SPLIT).join(deviceCode, factorCode, typeStartTime, timeIntervalType);
    }

    /**
     * A code that contains ":" splits into extra items.
     */
    public static List<String> getItems(String key){
        return Splitter.on(DEVICE_CODE_FACTOR_TIME_SPLIT).splitToList(key);
    }

}

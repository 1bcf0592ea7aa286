/*
 * Builds and splits the colon-joined value that identifies a device, resource and rule; parseValue
 * reverses getValue.
 */
package com.valdanix.platform.ams.util;

import com.google.common.base.Joiner;

import java.util.Arrays;
import java.util.List;

/**
 * value值
 *
 */
public class ValueUtil {
    public static String getValue(String deviceCode, Long resourceId, Long ruleId) {
        // For example, ("D1", 7, 9) gives "D1:7:9".
        return Joiner.on(":").join(deviceCode, resourceId, ruleId);
    }

    /**
     * 按":"拆分value
     * @param value
     * @return
     */
    public static List<String> parseValue(String value) {
        String[] strs = value.split(":");
        return Arrays.asList(strs);
    }
}

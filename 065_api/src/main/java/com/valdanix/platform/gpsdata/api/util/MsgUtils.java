/*
 * Builds a GpsFullData from an occurrence time, a guid and a map of raw values keyed by names such
 * as gps_longitude, switch0 or analog0. Each private getter reads its key and treats a missing key
 * as false, zero or null. Otherwise it parses the value's toString, so a key that is present with
 * unparseable text throws NumberFormatException instead of taking the default.
 */
package com.valdanix.platform.gpsdata.api.util;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.Map;

import org.springframework.util.Assert;

/**
 * desc gps工具类
 **/
public class MsgUtils {

    public static GpsFullData get(long occurTime, String guid, Map<String, Object> paramMap) {
        GpsFullData data = new GpsFullData();

        // occurTime and guid come from the caller, not from the map.
        data.setOccurTime(occurTime);
        data.setGuid(guid);

        // A missing gps_datetime leaves the GPS time at 0.
        data.setGpsTime(getLong(paramMap, "gps_datetime"));
        data.setGpsValid(getBoolean(paramMap, "gpsValid"));
        data.setLongitude(getDouble(paramMap, "gps_longitude"));
        data.setLatitude(getDouble(paramMap, "gps_latitude"));
        data.setGpsCount(getInt(paramMap, "gps_num"));
        // getDouble never returns null, so unboxing is safe. Parsing as double keeps
        // the reported precision, e.g. a mileage of 123456.78 stays 123456.78.
        data.setGpsDirection(getDouble(paramMap, "gps_direction"));
        data.setGpsSpeed(getDouble(paramMap, "gps_speed"));
        data.setAltitude(getDouble(paramMap, "gps_altitude"));
        data.setGpsMileage(getDouble(paramMap, "gps_mileage"));
        data.setIgnitionStatus(getBoolean(paramMap, "ignition"));
        // 依次设置开关量和模拟量
        setOtherFields(data, paramMap);

        return data;
    }

    private static void setOtherFields(GpsFullData data, Map<String, Object> paramMap) {

        setSwitch(data, paramMap);
        setAnalog(data, paramMap);
    }

    private static void setSwitch(GpsFullData data, Map<String, Object> paramMap) {
        int switchIndex = 0;
        // The post-increment turns switchIndex into the keys switch0 to switch14 in order, so
        // these lines must stay in sequence. The assertion below then checks that exactly 15 keys
        // were consumed and throws IllegalArgumentException otherwise.
        data.setSwitching0(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching1(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching2(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching3(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching4(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching5(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching6(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching7(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching8(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching9(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching10(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching11(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching12(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching13(getBoolean(paramMap, "switch" + switchIndex++));
        data.setSwitching14(getBoolean(paramMap, "switch" + switchIndex++));

        Assert.isTrue(switchIndex == 15, "switchIndex is not expected value");
    }

    private static void setAnalog(GpsFullData data, Map<String, Object> paramMap) {
        data.setAnalog0(getInt(paramMap, "analog0"));
        data.setAnalog1(getInt(paramMap, "analog1"));
        data.setAnalog2(getInt(paramMap, "analog2"));
        data.setAnalog3(getInt(paramMap, "analog3"));
    }

    /**
     * Returns null for a missing key rather than a default.
     */
    private static String getString(Map<String, Object> attributes, String paramName) {
        Object value = attributes.get(paramName);

        return value == null ? null : value.toString();
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any letter case. "TRUE" therefore gives true,
     * while "1" or "on" gives false, the same as a missing key.
     */
    private static boolean getBoolean(Map<String, Object> attributes, String paramName) {
        boolean valBool = false;
        Object value = attributes.get(paramName);

        if (value == null) {
            valBool = false;
        } else {
            valBool = Boolean.parseBoolean(value.toString());
        }

        return valBool;
    }

    /**
     * Uses Integer.parseInt, so "12" gives 12, but "12.5" or a value beyond the int range throws
     * NumberFormatException.
     */
    private static Integer getInt(Map<String, Object> attributes, String paramName) {
        Object value = attributes.get(paramName);

        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    /**
     * A Long value parses back through its text unchanged, while text such as "1.5E3" throws
     * NumberFormatException.
     */
    private static long getLong(Map<String, Object> attributes, String paramName) {
        Object value = attributes.get(paramName);

        return value == null ? 0L : Long.parseLong(value.toString());
    }

    private static Float getFloat(Map<String, Object> attributes, String paramName) {
        Object value = attributes.get(paramName);

        return value == null ? 0.0F : Float.parseFloat(value.toString());
    }

    private static Double getDouble(Map<String, Object> attributes, String paramName) {
        Object value = attributes.get(paramName);
        return value == null ? 0D : Double.parseDouble(value.toString());
    }

}

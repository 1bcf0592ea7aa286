/*
 * Converts one raw GPS record, read as a DBObject, into a map keyed by the aliases of
 * GpsFullDataDBEnum, ready for insertion. convert copies each scalar field through put, which
 * drops null, blank and numeric-zero values, so those keys are absent from the result. Four
 * switching flags and three other flags are read through toBoolean and folded into two integers by
 * GpsFullDataStatusEnum setters. The static helpers parse loosely typed values from their string
 * form, turning null or blank into zero or false. gps_valid is carried through under its raw name
 * for the caller to read and remove.
 */
package com.valdanix.platform.gpsdata.controller.idata;

import com.mongodb.DBObject;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataDBEnum;
import com.valdanix.platform.gpsdata.api.mapping.GpsFullDataStatusEnum;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据转换公共类
 *
 */
public class BaseTransferRun {

    /**
     * Builds a fresh HashMap for each call. A source key that is missing makes data.get return
     * null, and put then skips it, so the map holds only fields with meaningful values.
     */
    protected Map<String, Object> convert(DBObject data) {

        Map<String, Object> obj = new HashMap<>();

        put(obj, GpsFullDataDBEnum.ID.getAlias(), data.get("_id"));
        put(obj, GpsFullDataDBEnum.GUID.getAlias(), data.get("guid"));
        put(obj, GpsFullDataDBEnum.GPSTIME.getAlias(), data.get("gps_time"));
        put(obj, GpsFullDataDBEnum.LATITUDE.getAlias(), data.get("gps_lat"));
        put(obj, GpsFullDataDBEnum.LONGITUDE.getAlias(), data.get("gps_lon"));
        put(obj, GpsFullDataDBEnum.GPSDIRECTION.getAlias(), data.get("gps_direction"));
        put(obj, GpsFullDataDBEnum.GPSSPEED.getAlias(), data.get("gps_speed"));
        put(obj, GpsFullDataDBEnum.ALTITUDE.getAlias(), data.get("gps_altitude"));
        put(obj, GpsFullDataDBEnum.OCCURTIME.getAlias(), data.get("occur_time"));
        put(obj, GpsFullDataDBEnum.GPSCOUNT.getAlias(), data.get("gps_count"));
        put(obj, GpsFullDataDBEnum.OILLEVEL.getAlias(), data.get("oil_level"));
        put(obj, GpsFullDataDBEnum.GPSMILEAGE.getAlias(), data.get("gps_mileage"));
        put(obj, GpsFullDataDBEnum.ANALOG0.getAlias(), data.get("analog0"));
        put(obj, GpsFullDataDBEnum.ANALOG1.getAlias(), data.get("analog1"));
        put(obj, GpsFullDataDBEnum.ANALOG2.getAlias(), data.get("analog2"));
        put(obj, GpsFullDataDBEnum.ANALOG3.getAlias(), data.get("analog3"));
        // 状态
        Integer switching = 0;
        // Each setter call takes the running value and one flag and returns the updated value, so
        // the calls chain from 0. An absent or non-"true" field counts as false.
        switching = GpsFullDataStatusEnum.SWITCHING0.setter(GpsFullDataStatusEnum.SWITCHING0, switching, toBoolean(data.get("switching0")));
        switching = GpsFullDataStatusEnum.SWITCHING1.setter(GpsFullDataStatusEnum.SWITCHING1, switching, toBoolean(data.get("switching1")));
        switching = GpsFullDataStatusEnum.SWITCHING2.setter(GpsFullDataStatusEnum.SWITCHING2, switching, toBoolean(data.get("switching2")));
        switching = GpsFullDataStatusEnum.SWITCHING3.setter(GpsFullDataStatusEnum.SWITCHING3, switching, toBoolean(data.get("switching3")));
        // Because put skips an Integer equal to zero, the SWITCHING key is left out whenever the
        // combined value comes out as 0.
        put(obj, GpsFullDataDBEnum.SWITCHING.getAlias(), switching);

        Integer others = 0;
        others = GpsFullDataStatusEnum.IGNITIONSTATUS.setter(GpsFullDataStatusEnum.IGNITIONSTATUS, others, toBoolean(data.get("ignition_status")));
        others = GpsFullDataStatusEnum.FIRESTATUS.setter(GpsFullDataStatusEnum.FIRESTATUS, others, toBoolean(data.get("fire_status")));
        others = GpsFullDataStatusEnum.GPSALARM.setter(GpsFullDataStatusEnum.GPSALARM, others, toBoolean(data.get("is_gps_alarm")));
        put(obj, GpsFullDataDBEnum.OTHERBOOLEAN.getAlias(), others);

        // 获取临时字段gps_valid用以区分数据，该字段不写入数据库
        put(obj, "gps_valid", data.get("gps_valid"));

        return obj;
    }

    /**
     * Skips null, blank text and numeric zeros, so a missing field and a zero field look the same
     * afterwards. Only the boxed numeric types are checked: Integer 0 and BigDecimal 0.00 are
     * skipped, but the String "0" and Boolean false are stored. Double -0.0 is also skipped, since
     * it compares equal to 0d.
     */
    static void put(Map<String, Object> obj, String alias, Object value) {
        if (null == value) {
            return;
        }
        String valStr = String.valueOf(value);
        if (isBlank(valStr)) {
            return;
        }
        // The zero test re-parses the value's own string form. For example, Integer 7 gives "7",
        // which parses to 7 and is kept.
        if (value instanceof Integer && 0 == Integer.valueOf(valStr)) {
            return;
        }
        if (value instanceof Long && 0l == Long.valueOf(valStr)) {
            return;
        }
        if (value instanceof Float && 0f == Float.valueOf(valStr)) {
            return;
        }
        if (value instanceof Double && 0d == Double.valueOf(valStr)) {
            return;
        }
        // BigDecimal is compared through its string parsed as a double, so "0.000" becomes 0.0 and
        // is skipped.
        if (value instanceof BigDecimal && 0d == Double.valueOf(valStr)) {
            return;
        }
        obj.put(alias, value);
    }

    /**
     * Keeps null as null, where String.valueOf alone would turn it into the text "null".
     */
    static String string(Object value) {
        if (null == value) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Null or blank gives 0, and anything else is parsed from its string form. A Double 3.0
     * becomes "3.0", so parsing throws NumberFormatException instead of truncating.
     */
    static Long toLong(Object value) {
        if (null == value) {
            return 0l;
        }
        if (isBlank(String.valueOf(value))) {
            return 0l;
        }
        return Long.valueOf(String.valueOf(value));
    }

    /**
     * Same pattern as toLong: null or blank gives 0, and a non-integer string such as "12.5"
     * throws NumberFormatException.
     */
    static Integer toInteger(Object value) {
        if (null == value) {
            return 0;
        }
        if (isBlank(String.valueOf(value))) {
            return 0;
        }
        return Integer.valueOf(String.valueOf(value));
    }

    /**
     * Null or blank gives 0f. An Integer 12 becomes "12" and parses to 12.0f.
     */
    static Float toFloat(Object value) {
        if (null == value) {
            return 0f;
        }
        if (isBlank(String.valueOf(value))) {
            return 0f;
        }
        return Float.valueOf(String.valueOf(value));
    }

    /**
     * Null or blank gives 0d, and anything else is parsed as a double from its string form.
     */
    static Double toDouble(Object value) {
        if (null == value) {
            return 0d;
        }
        if (isBlank(String.valueOf(value))) {
            return 0d;
        }
        return Double.valueOf(String.valueOf(value));
    }

    /**
     * Boolean.valueOf is true only for the text "true" in any letter case. An Integer 1, "1" or
     * "yes" all give false.
     */
    static Boolean toBoolean(Object value) {
        if (null == value) {
            return false;
        }
        if (isBlank(String.valueOf(value))) {
            return false;
        }
        return Boolean.valueOf(String.valueOf(value));
    }

    /**
     * trim removes leading and trailing characters at or below the space character, so a string of
     * only spaces, tabs or newlines counts as blank.
     */
    static boolean isBlank(String value) {
        if (null == value || value.length() == 0) {
            return true;
        }
        if (value.trim().length() == 0) {
            return true;
        }
        return false;
    }

}

/*
 * Builds and classifies GPS collection names: raw_data_true or raw_data_false, where the
 * time-based forms append a yyyyMM month to the valid-points name.
 */
package com.valdanix.platform.gpsdata.util;

public class ColNameUtil {

    public static final String GPS_COLLECTION_PREFIX = "raw_data_";

    private static final String gpsValidTrue = GPS_COLLECTION_PREFIX + "true";
    private static final String gpsValidFalse = GPS_COLLECTION_PREFIX + "false";

    public static String getColName() {
        String colName =  gpsValidTrue;
        return colName;
    }

    /**
     * raw_data_true for valid points, raw_data_false for the others.
     */
    public static String getColName(boolean valid) {
        return valid ? gpsValidTrue : gpsValidFalse;
    }

    /**
     * Always the valid-points name: a time in March 2021 gives raw_data_true202103, with the month
     * taken by DateUtil in the JVM default time zone.
     */
    public static String getColName(Long time) {
        String colName = gpsValidTrue;
        return colName + DateUtil.getYearMonth(time);
    }

    public static String getColName(String yearMonth) {
        String colName = gpsValidTrue;
        return colName + yearMonth;
    }

    /**
     * A prefix test, so monthly names such as raw_data_true202103 count as valid and
     * raw_data_false names do not.
     */
    public static boolean isGpsValid(String colName) {
        if (colName.startsWith(gpsValidTrue)) {
            return true;
        }
        return false;
    }

    public static boolean needIndex(String colName) {
        if (colName.startsWith(gpsValidTrue) || colName.startsWith(gpsValidFalse)) {
            return true;
        }
        return false;
    }

}

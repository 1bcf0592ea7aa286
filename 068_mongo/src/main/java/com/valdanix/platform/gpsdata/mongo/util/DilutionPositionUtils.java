/*
 * Joins a device id and an int date with '_', so ("d7", 3) gives "d7_3".
 */
package com.valdanix.platform.gpsdata.mongo.util;

public class DilutionPositionUtils {
    public static String getId(String deviceId, int date) {
        return deviceId + '_' + date;
    }
}

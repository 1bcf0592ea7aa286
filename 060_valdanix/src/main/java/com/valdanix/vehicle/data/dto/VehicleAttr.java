/*
 * Value object for one GPS point of a vehicle, filled only through getFromMap from a device
 * message's parameter map. It has getters and no setters. Every field is read through two helpers,
 * getDouble and getBoolean, and integer fields are cast down from the double.
 */
package com.valdanix.vehicle.data.dto;

import java.util.Map;

/**
 * Vehicle data of one GPS point, read from a device message's parameter map (keys as in 065 MsgUtils:
 * gps_datetime, gpsValid, gps_longitude, gps_latitude, gps_num, gps_direction, gps_speed, gps_altitude,
 * gps_mileage, ignition, switch0-3, analog0-3; plus occur_time, oil_level, fire_status, is_gps_alarm).
 */
public class VehicleAttr {

    private String guid;
    private long gpsTime;
    /**
     * Boxed, yet getFromMap always sets it, using gpsTime when occur_time is absent.
     */
    private Long occurTime;
    private boolean gpsValid;
    private double gpsLongitude;
    private double gpsLatitude;
    private int gpsCount;
    private double gpsDirection;
    private double gpsSpeed;
    private double gpsAltitude;
    private double gpsMileage;
    private double oilLevel;
    private boolean ignitionStatus;
    private boolean fireStatus;
    private boolean gpsAlarm;
    private boolean switching0;
    private boolean switching1;
    private boolean switching2;
    private boolean switching3;
    /**
     * The analog values are boxed, but getFromMap always sets them, and a missing key gives 0
     * rather than null.
     */
    private Integer analog0;
    private Integer analog1;
    private Integer analog2;
    private Integer analog3;

    /**
     * A missing key gives 0 or false; values are read from their text, so numbers and numeric strings
     * are both accepted.
     */
    public static VehicleAttr getFromMap(String guid, Map<String, Object> params) {
        VehicleAttr attr = new VehicleAttr();
        attr.guid = guid;
        // Read as a double and then cast, so 1000, 1000.0 and "1000" all give 1000; any fraction
        // is dropped.
        attr.gpsTime = (long) getDouble(params, "gps_datetime");
        // An absent or null occur_time falls back to gpsTime: with gps_datetime 1000 and no
        // occur_time, occurTime is 1000.
        attr.occurTime = params.get("occur_time") == null ? attr.gpsTime : (long) getDouble(params, "occur_time");
        attr.gpsValid = getBoolean(params, "gpsValid");
        attr.gpsLongitude = getDouble(params, "gps_longitude");
        attr.gpsLatitude = getDouble(params, "gps_latitude");
        // The cast truncates toward zero: gps_num 7.9 gives 7.
        attr.gpsCount = (int) getDouble(params, "gps_num");
        attr.gpsDirection = getDouble(params, "gps_direction");
        attr.gpsSpeed = getDouble(params, "gps_speed");
        attr.gpsAltitude = getDouble(params, "gps_altitude");
        attr.gpsMileage = getDouble(params, "gps_mileage");
        attr.oilLevel = getDouble(params, "oil_level");
        attr.ignitionStatus = getBoolean(params, "ignition");
        attr.fireStatus = getBoolean(params, "fire_status");
        attr.gpsAlarm = getBoolean(params, "is_gps_alarm");
        attr.switching0 = getBoolean(params, "switch0");
        attr.switching1 = getBoolean(params, "switch1");
        attr.switching2 = getBoolean(params, "switch2");
        attr.switching3 = getBoolean(params, "switch3");
        // The int cast truncates any fraction, and a value beyond int range is clamped to
        // Integer.MAX_VALUE or Integer.MIN_VALUE.
        attr.analog0 = (int) getDouble(params, "analog0");
        attr.analog1 = (int) getDouble(params, "analog1");
        attr.analog2 = (int) getDouble(params, "analog2");
        attr.analog3 = (int) getDouble(params, "analog3");
        return attr;
    }

    private static double getDouble(Map<String, Object> params, String key) {
        Object value = params.get(key);
        // Parses the value's toString, so Integer 5 gives 5.0. A non-numeric text such as "abc"
        // throws NumberFormatException, and getFromMap does not catch it.
        return value == null ? 0d : Double.parseDouble(value.toString());
    }

    private static boolean getBoolean(Map<String, Object> params, String key) {
        Object value = params.get(key);
        // Only text equal to "true", ignoring case, gives true; "1", "yes" or the number 1 all
        // give false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public String getGuid() {
        return guid;
    }

    public long getGpsTime() {
        return gpsTime;
    }

    public Long getOccurTime() {
        return occurTime;
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    public double getGpsLongitude() {
        return gpsLongitude;
    }

    public double getGpsLatitude() {
        return gpsLatitude;
    }

    public int getGpsCount() {
        return gpsCount;
    }

    public double getGpsDirection() {
        return gpsDirection;
    }

    public double getGpsSpeed() {
        return gpsSpeed;
    }

    public double getGpsAltitude() {
        return gpsAltitude;
    }

    public double getGpsMileage() {
        return gpsMileage;
    }

    public double getOilLevel() {
        return oilLevel;
    }

    public boolean isIgnitionStatus() {
        return ignitionStatus;
    }

    public boolean isFireStatus() {
        return fireStatus;
    }

    public boolean isGpsAlarm() {
        return gpsAlarm;
    }

    public boolean isSwitching0() {
        return switching0;
    }

    public boolean isSwitching1() {
        return switching1;
    }

    public boolean isSwitching2() {
        return switching2;
    }

    public boolean isSwitching3() {
        return switching3;
    }

    public Integer getAnalog0() {
        return analog0;
    }

    public Integer getAnalog1() {
        return analog1;
    }

    public Integer getAnalog2() {
        return analog2;
    }

    public Integer getAnalog3() {
        return analog3;
    }
}

/*
 * Copies a raw MongoDB document, given as a Map with snake_case keys, into a new GpsFullData field
 * by field. The enum has no constants and serves only as a holder for the static method.
 */
package com.valdanix.platform.gpsdata.util;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.Map;

/**
 * MongoDB 返回结构 转换为 JavaObject
 *
 */
public enum MongoConvertUtils {
    ;


    /**
     * 将 Map 转换为 GpsFullData
     * @param m
     * @return
     */
    public static GpsFullData mapToGpsData(Map m) {
        GpsFullData data = new GpsFullData();
        // _id must be present, since toString on a missing value throws NullPointerException; it
        // is stored in its string form.
        data.setId(m.get("_id").toString());
        data.setGuid((String) m.get("guid"));
        // Each value is cast to a single wrapper type, so a stored number of another type, such as
        // an Integer under gps_time, throws ClassCastException.
        data.setGpsTime((Long) m.get("gps_time"));
        data.setLongitude((Double) m.get("gps_lon"));
        data.setLatitude((Double) m.get("gps_lat"));
        data.setGpsDirection((Double) m.get("gps_direction"));
        data.setGpsSpeed((Double) m.get("gps_speed"));
        data.setAltitude((Double) m.get("gps_altitude"));
        data.setOccurTime((Long) m.get("occur_time"));
        data.setGpsCount((Integer) m.get("gps_count"));
        data.setIgnitionStatus((Boolean) m.get("ignition_status"));
        data.setOilLevel((Double) m.get("oil_level"));
        data.setGpsValid((Boolean) m.get("gps_valid"));
        data.setGpsMileage((Double) m.get("gps_mileage"));
        data.setFireStatus((Boolean) m.get("fire_status"));
        data.setGpsAlarm((Boolean) m.get("is_gps_alarm"));
        data.setSwitching0((Boolean) m.get("switching0"));
        data.setSwitching1((Boolean) m.get("switching1"));
        data.setSwitching2((Boolean) m.get("switching2"));
        data.setSwitching3((Boolean) m.get("switching3"));
        return data;
    }

}

/*
 * Shared string constants naming record fields: id, location, business id and GPS time.
 */
package com.valdanix.water.gpsdata.api;

public interface FieldConstants {
    /**
     * Interface fields are implicitly public, static and final.
     */
    static final String ID = "_id";
    static final String LOCATION = "location";
    static final String BUSINESS_ID = "business_id";
    static final String GPS_TIME = "gps_time";
}

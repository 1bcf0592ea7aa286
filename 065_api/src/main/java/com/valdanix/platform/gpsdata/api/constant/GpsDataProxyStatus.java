/*
 * Lists the four states a GpsDataProxy can hold; the GpsDataProxy constructor always starts at
 * NEW.
 */
package com.valdanix.platform.gpsdata.api.constant;

public enum  GpsDataProxyStatus {
    NEW,
    RUN,
    SUPPLEMENT,
    INVALID
}

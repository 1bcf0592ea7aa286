/*
 * Exposes a start method whose body performs no action when called.
 */
package com.valdanix.platform.gpsdata.core.gpstrack;

public class GpsTrackProcessFlow {

    public void start() {
    }
}

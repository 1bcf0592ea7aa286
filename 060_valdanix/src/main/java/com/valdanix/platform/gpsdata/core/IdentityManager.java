package com.valdanix.platform.gpsdata.core;

import com.valdanix.platform.gpsdata.core.gpstrack.Position;

/**
 * See which control store position information for every device.
 */
public interface IdentityManager {

    /**
     * Returns the last known position stored for the given device id.
     */
    Position getLastPosition(String deviceId);

}

/*
 * Reads the segment settings (timeout, distance and consecutive invalid count) from
 * GpsTrackProperties once at construction. handle looks up the last position stored for the
 * incoming position's guid through IdentityManager.
 */
package com.valdanix.platform.gpsdata.core.gpstrack;

import com.valdanix.platform.gpsdata.config.GpsTrackProperties;
import com.valdanix.platform.gpsdata.core.IdentityManager;

public class SegmentProcessor implements DataHandler<Position> {

    private GpsTrackProperties properties;

    private long timeout;
    private double distance;
    private int continueInvalidCount;

    private IdentityManager identityManager;

    public SegmentProcessor(GpsTrackProperties properties, IdentityManager identityManager) {
        this.properties = properties;
        this.identityManager = identityManager;
        // getSegment must not return null, or construction fails; the values are copied as
        // primitives, so later changes to the properties object are not seen.
        GpsTrackProperties.Segment segment = properties.getSegment();
        this.timeout = segment.getTimeout();
        this.distance = segment.getDistance();
        this.continueInvalidCount = segment.getContinueInvalidCount();
    }

    @Override
    public void handle(Position position) {
        String guid = position.getGuid();
        identityManager.getLastPosition(guid);
    }

}

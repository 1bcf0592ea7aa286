package com.valdanix.platform.gpsdata.api.request;

/**
 * Request of IGpsDataFullService.multiDevicesValidGpsData; no caller reads a member of it yet.
 */
public class MultiDevicesLatestValidPositionRequest {
}

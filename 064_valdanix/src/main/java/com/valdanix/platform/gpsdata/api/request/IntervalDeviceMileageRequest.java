package com.valdanix.platform.gpsdata.api.request;

/**
 * Request item of IGpsDataFullService.multiDevicesMileage; no caller reads a member of it yet.
 */
public class IntervalDeviceMileageRequest {
}

/*
 * Binds a device to a typed location with coordinates and a remark, and reads it back by device
 * and type, or by device alone.
 */
package com.valdanix.dms;

import com.valdanix.dms.dto.DeviceLocationDto;
import com.valdanix.dms.entity.DeviceLocation;

public interface IDeviceLocationService {
    public long bindLocation(String deviceId, String locationId, String locationName, int locationType, double longitude, double latitude, String remark);
    public DeviceLocationDto getLocation(String deviceId, int locationType);
    DeviceLocation getLocationByDeviceId(String deviceId);
}

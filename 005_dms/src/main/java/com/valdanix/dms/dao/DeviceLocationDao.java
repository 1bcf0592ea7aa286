/*
 * Repository for DeviceLocation entities with Long keys, adding one lookup by deviceId.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceLocation;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceLocationDao extends BaseRepository<DeviceLocation, Long> {
    DeviceLocation getByDeviceId(String deviceId);
}

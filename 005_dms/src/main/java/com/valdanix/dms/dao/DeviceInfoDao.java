/*
 * Repository for DeviceInfo entities with Long keys, adding single-record lookups by deviceId, mac
 * or bid.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceInfo;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceInfoDao extends BaseRepository<DeviceInfo, Long> {
    DeviceInfo getByDeviceId(String deviceId);

    DeviceInfo getByMac(String mac);

    DeviceInfo getByBid(String bid);
}

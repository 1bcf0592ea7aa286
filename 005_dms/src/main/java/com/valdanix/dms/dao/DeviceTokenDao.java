/*
 * Repository for DeviceToken entities with Long keys, adding single lookups by deviceId or token.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceToken;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceTokenDao extends BaseRepository<DeviceToken,Long> {

    DeviceToken getByDeviceId(String deviceId);

    DeviceToken getByToken(String token);
}

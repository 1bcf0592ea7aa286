/*
 * Repository for DeviceEvent entities with Long keys; declares no extra queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceEvent;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceEventDao extends BaseRepository<DeviceEvent, Long> {
}

/*
 * Repository for DeviceConnectionLog entities with Long keys; declares no extra queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceConnectionLog;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceConnectionLogDao extends BaseRepository<DeviceConnectionLog, Long> {
}

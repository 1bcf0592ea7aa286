/*
 * Repository for DeviceLog entities with Long keys; declares no extra queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceLog;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceLogDao extends BaseRepository<DeviceLog, Long> {
}

/*
 * Repository for DeviceAlarm entities with Long keys; declares no extra queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceAlarm;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceAlarmDao extends BaseRepository<DeviceAlarm, Long> {
}

/*
 * Repository for DeviceRawMessageModel entities with Long keys; declares no extra queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceRawMessageModel;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceRawMessageDao extends BaseRepository<DeviceRawMessageModel, Long> {
}

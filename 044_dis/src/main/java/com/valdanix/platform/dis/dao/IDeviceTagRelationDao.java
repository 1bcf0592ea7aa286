/*
 * Repository interface over BaseRepository for DeviceTagRelation entities with Long ids.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.DeviceTagRelation;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IDeviceTagRelationDao extends BaseRepository<DeviceTagRelation, Long> {
}

/*
 * Spring Data repository for device type to tag links, using only inherited operations.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.DeviceTypeTagRelation;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IDeviceTypeTagRelationDao extends BaseRepository<DeviceTypeTagRelation, Long> {

}

/*
 * Spring Data repository for device type to factor links, using only inherited BaseRepository
 * operations.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.DeviceTypeFactorRelation;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

public interface IDeviceTypeFactorRelationDao extends BaseRepository<DeviceTypeFactorRelation, Long> {

}

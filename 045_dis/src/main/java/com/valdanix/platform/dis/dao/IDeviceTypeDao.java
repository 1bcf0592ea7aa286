/*
 * Repository for DeviceType entities, with a finder for non-deleted types by code.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.DeviceType;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

import java.util.List;

public interface IDeviceTypeDao extends BaseRepository<DeviceType, Long> {

    List<DeviceType> findByCodeAndIsDeletedFalse(String code);

}

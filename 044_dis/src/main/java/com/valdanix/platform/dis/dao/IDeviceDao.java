/*
 * Repository for Device entities with Long ids, adding a lookup by device code that returns a list
 * rather than one device.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.Device;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

import java.util.List;

public interface IDeviceDao extends BaseRepository<Device, Long> {

    /**
     * 根据设备code查询未删除的设备
     *
     * @param codes
     * @return
     */
    List<Device> findByCodeAndIsDeletedFalse(String codes);

}

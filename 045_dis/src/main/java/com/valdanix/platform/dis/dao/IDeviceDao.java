/*
 * Spring Data repository for Device rows whose derived finders skip soft-deleted rows.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.Device;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

import java.util.List;

public interface IDeviceDao extends BaseRepository<Device, Long> {

    List<Device> findByCodeAndIsDeletedFalse(String code);
    /**
     * Matches live devices whose parent id is in the list.
     */
    List<Device> findByIsDeletedFalseAndParentIdIn(List<Long> pid);

}

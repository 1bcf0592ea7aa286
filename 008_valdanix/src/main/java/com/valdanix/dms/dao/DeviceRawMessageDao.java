/*
 * Spring Data repository for stored raw device messages, keyed by Long ids, serving paged
 * specification queries.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceRawMessageModel;
import com.valdanix.util.jpa.BaseRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface DeviceRawMessageDao extends BaseRepository<DeviceRawMessageModel, Long> {
}

/*
 * Repository for DeviceOtaFile entities with Long keys, adding one lookup by device type and
 * version code.
 */
package com.valdanix.dms.dao;

import com.valdanix.dms.entity.DeviceOtaFile;
import com.valdanix.util.jpa.BaseRepository;

public interface DeviceOtaFileDao extends BaseRepository<DeviceOtaFile, Long> {
    DeviceOtaFile getByDeviceTypeAndVersionCode(String deviceType, int versionCode);
}

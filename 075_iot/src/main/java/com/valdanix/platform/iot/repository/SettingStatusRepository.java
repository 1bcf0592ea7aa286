/*
 * JPA repository for setting-status rows with Long ids, looked up by the pair of device type and
 * device id.
 */
package com.valdanix.platform.iot.repository;

import com.valdanix.platform.iot.model.SettingStatusModel;

import org.springframework.stereotype.Repository;

@Repository
public interface SettingStatusRepository extends BaseRepository<SettingStatusModel, Long> {

    /**
     * Single-result derived query: it returns null when no row matches and throws if more than one
     * row matches.
     */
    SettingStatusModel findByDeviceTypeAndDeviceId(String deviceType, String deviceId);
}

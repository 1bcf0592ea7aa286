/*
 * Storage contract for Device objects: create takes a whole Device, while update, delete and find
 * work through string keys.
 */
package com.valdanix.platform.gpsdata.dao.api;

import com.valdanix.platform.gpsdata.api.dto.Device;

import java.util.List;

public interface IDeviceRepository {
    void create(Device device);

    void update(String key, String value);

    void delete(String key);

    List<Device> find(String key, String value);
}

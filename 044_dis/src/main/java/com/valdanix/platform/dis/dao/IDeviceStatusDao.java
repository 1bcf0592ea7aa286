package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.model.DeviceStatus;
import com.valdanix.platform.dis.util.jpa.BaseRepository;

/**
 * 设备状态
 */
public interface IDeviceStatusDao extends BaseRepository<DeviceStatus, Long> {
}

/*
 * Query contract mapping a list of codes to DeviceTypeDto results.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.dto.DeviceTypeDto;

import java.util.List;

public interface IDeviceTypeJdbcDao {

    List<DeviceTypeDto> getDeviceTypeByTagType(List<String> codes);

}

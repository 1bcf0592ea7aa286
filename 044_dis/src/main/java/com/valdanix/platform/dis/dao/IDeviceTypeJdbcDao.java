/*
 * Device type lookups returning DeviceTypeDto lists, either by a status string or by tag type
 * codes.
 */
package com.valdanix.platform.dis.dao;

import com.valdanix.platform.dis.dto.DeviceTypeDto;

import java.util.List;

public interface IDeviceTypeJdbcDao {
	
	List<DeviceTypeDto> listByStatus(String status);

	List<DeviceTypeDto> getDeviceTypeByTagType(List<String> tagTypeCode);

}

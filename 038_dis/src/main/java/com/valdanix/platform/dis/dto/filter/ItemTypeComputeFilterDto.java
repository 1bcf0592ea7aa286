/*
 * Adds one optional device type id criterion to BaseFilterDto, typed String here though other
 * filters use Long.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

/**
 * 因子合成Dto
 */
public class ItemTypeComputeFilterDto extends BaseFilterDto {
	 private String deviceTypeId_EQ;

	public String getDeviceTypeId_EQ() {
		return deviceTypeId_EQ;
	}

	public void setDeviceTypeId_EQ(String deviceTypeId_EQ) {
		this.deviceTypeId_EQ = deviceTypeId_EQ;
	}

}

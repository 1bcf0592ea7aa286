/*
 * Adds to BaseFilterDto two optional criteria, a Long device type id and a String judgment data
 * value, each null until its setter is called.
 */
package com.valdanix.platform.dis.dto.filter;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class DeviceStatusFilterDto extends BaseFilterDto {

	private Long deviceTypeId_EQ;

	private String judgmentData_EQ;

	public Long getDeviceTypeId_EQ() {
		return deviceTypeId_EQ;
	}

	public void setDeviceTypeId_EQ(Long deviceTypeId_EQ) {
		this.deviceTypeId_EQ = deviceTypeId_EQ;
	}

	public String getJudgmentData_EQ() {
		return judgmentData_EQ;
	}

	public void setJudgmentData_EQ(String judgmentData_EQ) {
		this.judgmentData_EQ = judgmentData_EQ;
	}

}

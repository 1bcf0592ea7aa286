/*
 * Adds optional tenant id and validity criteria to BaseFilterDto.
 */
package com.valdanix.platform.dis.dto.filter.alarm;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class AlarmRuleRtFilterDto extends BaseFilterDto {
	
	private String tenantId_EQ;
	
	private Boolean isValid_EQ;

	public String getTenantId_EQ() {
		return tenantId_EQ;
	}

	public void setTenantId_EQ(String tenantId_EQ) {
		this.tenantId_EQ = tenantId_EQ;
	}

	/**
	 * Bean-style readers see this property as valid_EQ, since the accessors drop the is prefix of
	 * isValid_EQ.
	 */
	public Boolean getValid_EQ() {
		return isValid_EQ;
	}

	public void setValid_EQ(Boolean isValid_EQ) {
		this.isValid_EQ = isValid_EQ;
	}
}

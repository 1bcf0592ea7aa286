/*
 * Adds six optional criteria to BaseFilterDto: a rule id, a scope string, factor and factor type
 * ids, a device type id and a compute factor type id. Every id is a Long and every field starts
 * null.
 */
package com.valdanix.platform.dis.dto.filter.alarm;

import com.valdanix.platform.dis.dto.basic.BaseFilterDto;

public class AlarmRuleRtInstFilterDto extends BaseFilterDto {
	//报警配置共享版
	private Long ruleId_EQ;
	
	//因子 设备
	private String scope_EQ;
	
	//因子Id
	private Long factorId_EQ;
	
	/**
	 * Set independently of factorId_EQ; the class never derives one from the other.
	 */
	private Long factorTypeId_EQ;
	
	//设备Id
	private Long deviceTypeId_EQ;
	
	
	//合成类型关联因子id
	private Long factorTypeComputeId_EQ;

	public Long getRuleId_EQ() {
		return ruleId_EQ;
	}

	public void setRuleId_EQ(Long ruleId_EQ) {
		this.ruleId_EQ = ruleId_EQ;
	}

	/**
	 * Scope is a free String with no check against allowed values.
	 */
	public String getScope_EQ() {
		return scope_EQ;
	}

	public void setScope_EQ(String scope_EQ) {
		this.scope_EQ = scope_EQ;
	}

	public Long getFactorId_EQ() {
		return factorId_EQ;
	}

	public void setFactorId_EQ(Long factorId_EQ) {
		this.factorId_EQ = factorId_EQ;
	}

	public Long getFactorTypeId_EQ() {
		return factorTypeId_EQ;
	}

	public void setFactorTypeId_EQ(Long factorTypeId_EQ) {
		this.factorTypeId_EQ = factorTypeId_EQ;
	}

	public Long getDeviceTypeId_EQ() {
		return deviceTypeId_EQ;
	}

	public void setDeviceTypeId_EQ(Long deviceTypeId_EQ) {
		this.deviceTypeId_EQ = deviceTypeId_EQ;
	}

	public Long getFactorTypeComputeId_EQ() {
		return factorTypeComputeId_EQ;
	}

	public void setFactorTypeComputeId_EQ(Long factorTypeComputeId_EQ) {
		this.factorTypeComputeId_EQ = factorTypeComputeId_EQ;
	}
}

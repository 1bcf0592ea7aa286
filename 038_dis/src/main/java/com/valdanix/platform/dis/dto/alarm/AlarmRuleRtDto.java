/*
 * Carries one alarm rule for a tenant on top of BaseInfoDto: a comparison direction with its name,
 * a Double threshold, a duration in seconds, a repeat cycle and an alarm type id.
 * AnsAlarmTypeDto's constructor reads this type's tenant, repeat cycle and alarm type id along
 * with the inherited code, name and description.
 */
package com.valdanix.platform.dis.dto.alarm;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

public class AlarmRuleRtDto extends BaseInfoDto {
	
	//所属租户
	private String tenantId;
	
	private String tenantName;
	
	//大于或者小于
	private String moreOrLess;
	
	/**
	 * Set separately from moreOrLess; neither setter touches the other.
	 */
	private String moreOrLessName;
	
	//阀值
	private Double threshold;
	
	//时长(秒)
	private Integer timeDuration;
	
	//重复周期
	private Integer repeatCycle;
	
	/**
	 * Copied into AnsAlarmTypeDto as its id, so leaving this null gives that object a null id.
	 */
	private Long envAlarmTypeId;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getMoreOrLess() {
		return moreOrLess;
	}

	public void setMoreOrLess(String moreOrLess) {
		this.moreOrLess = moreOrLess;
	}

	public Double getThreshold() {
		return threshold;
	}

	public void setThreshold(Double threshold) {
		this.threshold = threshold;
	}

	public Integer getTimeDuration() {
		return timeDuration;
	}

	public void setTimeDuration(Integer timeDuration) {
		this.timeDuration = timeDuration;
	}

	public Integer getRepeatCycle() {
		return repeatCycle;
	}

	public void setRepeatCycle(Integer repeatCycle) {
		this.repeatCycle = repeatCycle;
	}

	public String getMoreOrLessName() {
		return moreOrLessName;
	}

	public void setMoreOrLessName(String moreOrLessName) {
		this.moreOrLessName = moreOrLessName;
	}

	public Long getEnvAlarmTypeId() {
		return envAlarmTypeId;
	}

	public void setEnvAlarmTypeId(Long envAlarmTypeId) {
		this.envAlarmTypeId = envAlarmTypeId;
	}
}

/*
 * Serializable holder pairing a Long count with a list of threshold alarm rule DTOs.
 */
package com.valdanix.platform.ams.dto;

import java.io.Serializable;
import java.util.List;

public class ThresholdAlarmRulesDto implements Serializable {
	/**
	 * Count is stored apart from the list, so it need not equal the list size.
	 */
	private Long count;
	private List<ThresholdAlarmRuleDto> thresholdAlarmRules;
	
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}
	public List<ThresholdAlarmRuleDto> getThresholdAlarmRules() {
		return thresholdAlarmRules;
	}
	public void setThresholdAlarmRules(
			List<ThresholdAlarmRuleDto> thresholdAlarmRules) {
		this.thresholdAlarmRules = thresholdAlarmRules;
	}
}

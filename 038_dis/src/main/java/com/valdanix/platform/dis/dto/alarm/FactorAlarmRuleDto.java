/*
 * Adds to FactorDto a map of summary alarm rules keyed by strings; the map reference is stored and
 * returned as given.
 */
package com.valdanix.platform.dis.dto.alarm;

import com.valdanix.platform.dis.dto.FactorDto;

import java.util.Map;

public class FactorAlarmRuleDto extends FactorDto {
	 private Map<String, AlarmRuleSummaryDto> ruleMap;

	public Map<String, AlarmRuleSummaryDto> getRuleMap() {
		return ruleMap;
	}

	public void setRuleMap(Map<String, AlarmRuleSummaryDto> ruleMap) {
		this.ruleMap = ruleMap;
	}
 
}

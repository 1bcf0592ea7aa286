/*
 * Serializable holder pairing a Long count with a list of event alarm rule DTOs.
 */
package com.valdanix.platform.ams.dto;

import java.io.Serializable;
import java.util.List;

public class EventAlarmRulesDto implements Serializable {
	/**
	 * Count is stored apart from the list, so it need not equal the list size.
	 */
	private Long count;
	private List<EventAlarmRuleDto> eventAlarmRules;
	
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}
	public List<EventAlarmRuleDto> getEventAlarmRules() {
		return eventAlarmRules;
	}
	public void setEventAlarmRules(List<EventAlarmRuleDto> eventAlarmRules) {
		this.eventAlarmRules = eventAlarmRules;
	}
}

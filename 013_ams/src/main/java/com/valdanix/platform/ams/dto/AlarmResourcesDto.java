/*
 * Serializable holder pairing a Long count with a list of alarm resource DTOs.
 */
package com.valdanix.platform.ams.dto;

import java.io.Serializable;
import java.util.List;

public class AlarmResourcesDto implements Serializable {
	/**
	 * Count is stored apart from the list, so it need not equal the list size.
	 */
	private Long count;
	private List<AlarmResourceDto> alarmResources;
	
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}
	public List<AlarmResourceDto> getAlarmResources() {
		return alarmResources;
	}
	public void setAlarmResources(List<AlarmResourceDto> alarmResources) {
		this.alarmResources = alarmResources;
	}
}

/*
 * Serializable data holder for one event alarm rule: the event type, the time cycle and time unit,
 * the alarm code it raises, the tenant, and the id of its alarm resource. It has only getters and
 * setters and no checks.
 */
package com.valdanix.platform.ams.dto;

import java.io.Serializable;

/**
 * An event (no data) alarm rule of an alarm resource; code is the alarm type it raises.
 */
public class EventAlarmRuleDto implements Serializable {
	private Long id;
	/**
	 * eventType and eventTypeName travel together as a numeric code and its name; nothing in this
	 * class keeps the two in agreement.
	 */
	private Integer eventType;
	private String eventTypeName;
	/**
	 * timeCycle is a count and timeUnit a numeric code for its unit, with timeUnitName as that
	 * unit's name.
	 */
	private Integer timeCycle;
	private Integer timeUnit;
	private String timeUnitName;
	private String code;
	private String tenantId;
	/**
	 * Holds the id of the AlarmResourceDto that owns this rule.
	 */
	private Long resourceId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	public String getEventTypeName() {
		return eventTypeName;
	}

	public void setEventTypeName(String eventTypeName) {
		this.eventTypeName = eventTypeName;
	}

	public Integer getTimeCycle() {
		return timeCycle;
	}

	public void setTimeCycle(Integer timeCycle) {
		this.timeCycle = timeCycle;
	}

	public Integer getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(Integer timeUnit) {
		this.timeUnit = timeUnit;
	}

	public String getTimeUnitName() {
		return timeUnitName;
	}

	public void setTimeUnitName(String timeUnitName) {
		this.timeUnitName = timeUnitName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}
}

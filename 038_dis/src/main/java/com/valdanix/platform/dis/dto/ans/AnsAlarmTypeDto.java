/*
 * Describes an alarm type with notification, disposal and repeat settings for a tenant. It is
 * filled either field by field through setters after the no-argument constructor, or from an
 * AlarmRuleRtDto whose fields are copied across.
 */
package com.valdanix.platform.dis.dto.ans;

import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtDto;

/** 报警类型dto */
public class AnsAlarmTypeDto {

	/**
	 * Nullable, and stays null when the object is built from a rule.
	 */
	private Boolean autoNotication;

	private String code;

	private String description;

	private String disposeAdvice;

	/** 处置类型 */
	private Integer disposeType;

	/** 名称 */
	private String name;

	/** 通知类型 */
	private Integer noticationType;

	/** 重复周期(min) */
	private Integer repeatCycle;

	/** 所属租户 */
	private String tenantId;

	private Long id;

	public Boolean getAutoNotication() {
		return autoNotication;
	}

	public void setAutoNotication(Boolean autoNotication) {
		this.autoNotication = autoNotication;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisposeAdvice() {
		return disposeAdvice;
	}

	public void setDisposeAdvice(String disposeAdvice) {
		this.disposeAdvice = disposeAdvice;
	}

	public Integer getDisposeType() {
		return disposeType;
	}

	public void setDisposeType(Integer disposeType) {
		this.disposeType = disposeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getNoticationType() {
		return noticationType;
	}

	public void setNoticationType(Integer noticationType) {
		this.noticationType = noticationType;
	}

	public Integer getRepeatCycle() {
		return repeatCycle;
	}

	public void setRepeatCycle(Integer repeatCycle) {
		this.repeatCycle = repeatCycle;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/** For JSON readers (fastjson, Jackson), which need a no-argument constructor. */
	public AnsAlarmTypeDto() {
	}

	/**
	 * Copies six values from the rule: envAlarmTypeId becomes id, repeatCycle is copied unchanged,
	 * and code, description, name and tenantId carry over, while autoNotication, disposeAdvice,
	 * disposeType and noticationType stay null. A null rule throws NullPointerException at the
	 * first call. For example, a rule with envAlarmTypeId 7 and repeatCycle 30 gives id 7 and
	 * repeatCycle 30.
	 */
	public AnsAlarmTypeDto(AlarmRuleRtDto rule) {
		this.setId(rule.getEnvAlarmTypeId());
		this.setCode(rule.getCode());
		this.setDescription(rule.getDescription());
		this.setName(rule.getName());
		this.setTenantId(rule.getTenantId());
		this.setRepeatCycle(rule.getRepeatCycle());
		
	}

}

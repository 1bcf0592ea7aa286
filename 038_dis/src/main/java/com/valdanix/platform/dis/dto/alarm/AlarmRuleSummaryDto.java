/*
 * Extends the alarm rule with a time interval and its name, so it can be passed wherever an
 * AlarmRuleRtDto is expected.
 */
package com.valdanix.platform.dis.dto.alarm;

/**
 * 报警规则汇总Dto（云端）
 */
public class AlarmRuleSummaryDto extends AlarmRuleRtDto {
	
	//所属时段
	private String timeInterval;
	
	private String timeIntervalName;

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}

	public String getTimeIntervalName() {
		return timeIntervalName;
	}

	public void setTimeIntervalName(String timeIntervalName) {
		this.timeIntervalName = timeIntervalName;
	}
 
}

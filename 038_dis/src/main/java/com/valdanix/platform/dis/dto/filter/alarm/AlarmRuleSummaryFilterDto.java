/*
 * Extends the alarm rule filter with one optional String time interval criterion, keeping the
 * inherited tenant and validity criteria.
 */
package com.valdanix.platform.dis.dto.filter.alarm;

/**
 * 报警规则汇总筛选Dto（云端）
 */
public class AlarmRuleSummaryFilterDto extends AlarmRuleRtFilterDto {

	private String timeInterval_EQ;

	public String getTimeInterval_EQ() {
		return timeInterval_EQ;
	}

	public void setTimeInterval_EQ(String timeInterval_EQ) {
		this.timeInterval_EQ = timeInterval_EQ;
	}

}

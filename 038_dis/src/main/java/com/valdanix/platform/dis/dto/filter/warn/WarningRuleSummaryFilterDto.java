/*
 * Carries the query criteria for summary warning rules: the inherited alarm rule criteria plus a
 * period and a warning-time criterion, each held in a plain field with no checks or defaults.
 */
package com.valdanix.platform.dis.dto.filter.warn;

import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleRtFilterDto;

/**
 * Description：WarningRuleSummaryFilterDto 告警规则汇总 过滤对象
 */
public class WarningRuleSummaryFilterDto extends AlarmRuleRtFilterDto {

    /**
     * 周期
     */
    private String timeInterval_EQ;

    /**
     * 告警时机
     */
    private Integer warningTime_EQ;

    public String getTimeInterval_EQ() {
        return timeInterval_EQ;
    }

    /**
     * Any value, null included, is stored as given; nothing here validates the format.
     */
    public void setTimeInterval_EQ(String timeInterval_EQ) {
        this.timeInterval_EQ = timeInterval_EQ;
    }

    public Integer getWarningTime_EQ() {
        return warningTime_EQ;
    }

    public void setWarningTime_EQ(Integer warningTime_EQ) {
        this.warningTime_EQ = warningTime_EQ;
    }
}

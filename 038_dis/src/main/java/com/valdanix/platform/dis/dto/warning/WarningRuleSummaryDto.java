/*
 * Holds one summary warning rule: the inherited alarm rule fields plus a period, a warning time, a
 * display name for each, and a cron expression. Each name is a separate field with its own setter,
 * and nothing here derives it from the code it describes.
 */
package com.valdanix.platform.dis.dto.warning;

import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtDto;

/**
 * Description：WarningRuleSummaryDto 汇总告警规则
 */
public class WarningRuleSummaryDto extends AlarmRuleRtDto {

    /**
     * 周期
     */
    private String timeInterval;

    /**
     * 周期名称
     */
    private String timeIntervalName;

    /**
     * 告警时机
     */
    private Integer warningTime;

    /**
     * 告警时机名称
     */
    private String warningTimeName;

    /**
     * 定时统计规则的cron表达式
     */
    private String cron;

    public String getTimeInterval() {
        return timeInterval;
    }

    /**
     * Setting the period leaves timeIntervalName unchanged, so callers that change one must set
     * the other to keep them matching.
     */
    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getTimeIntervalName() {
        return timeIntervalName;
    }

    public void setTimeIntervalName(String timeIntervalName) {
        this.timeIntervalName = timeIntervalName;
    }

    public Integer getWarningTime() {
        return warningTime;
    }

    /**
     * The same holds for warningTimeName, which is not updated from this value.
     */
    public void setWarningTime(Integer warningTime) {
        this.warningTime = warningTime;
    }

    public String getWarningTimeName() {
        return warningTimeName;
    }

    public void setWarningTimeName(String warningTimeName) {
        this.warningTimeName = warningTimeName;
    }

    public String getCron() {
        return cron;
    }

    /**
     * The expression is stored as given and is not parsed or checked here.
     */
    public void setCron(String cron) {
        this.cron = cron;
    }
}

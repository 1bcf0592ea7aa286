/*
 * Maps rows of the dis_warning_rule_summary table to a JPA entity holding a tenant id, a
 * moreOrLess string, a threshold, a timeInterval string, a warningTime integer, a cron string, a
 * repeat cycle and an optional environment alarm type id. Every field except the alarm type id is
 * NOT NULL in the mapping, and the accessors assign values without checks.
 */
package com.valdanix.platform.dis.model.warning;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = WarningRuleSummary.TABLE_NAME)
public class WarningRuleSummary extends BaseInfoEntity {
    public static final String TABLE_NAME = "dis_warning_rule_summary";

    @Column(name = "tenant_id", length = 32, nullable = false)
    private String tenantId;

    @Column(name = "more_or_less", length = 32, nullable = false)
    private String moreOrLess;

    @Column(name = "threshold", nullable = false)
    private Double threshold;

    /**
     * No length is set, so the JPA default of 255 applies, unlike the 32-character time_interval
     * column in AlarmRuleSummary.
     */
    @Column(name = "time_interval", nullable = false)
    private String timeInterval;

    /**
     * A wrapper Integer, so it stays null until set, even though the column is required.
     */
    @Column(name = "warning_time", nullable = false)
    private Integer warningTime;

    /**
     * Stored as an unchecked string; nothing in this class parses or validates the expression.
     */
    @Column(name = "cron", nullable = false)
    private String cron;

    @Column(name = "repeat_cycle", nullable = false)
    private Integer repeatCycle;

    /**
     * Nullable, so a rule may be saved with no alarm type.
     */
    @Column(name = "env_alarmType_id")
    private Long envAlarmTypeId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getMoreOrLess() {
        return moreOrLess;
    }

    public void setMoreOrLess(String moreOrLess) {
        this.moreOrLess = moreOrLess;
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public Integer getWarningTime() {
        return warningTime;
    }

    public void setWarningTime(Integer warningTime) {
        this.warningTime = warningTime;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public Integer getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(Integer repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public Long getEnvAlarmTypeId() {
        return envAlarmTypeId;
    }

    public void setEnvAlarmTypeId(Long envAlarmTypeId) {
        this.envAlarmTypeId = envAlarmTypeId;
    }
}

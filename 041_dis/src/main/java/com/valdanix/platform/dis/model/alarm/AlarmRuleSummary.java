/*
 * Maps rows of the dis_alarm_rule_summary table to a JPA entity with the same fields as
 * AlarmRuleRt plus a required timeInterval string. The accessors only assign and return fields, so
 * nothing in this class validates the values beyond the column constraints.
 */
package com.valdanix.platform.dis.model.alarm;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = AlarmRuleSummary.TABLE_NAME)
public class AlarmRuleSummary extends BaseInfoEntity {

    public static final String TABLE_NAME = "dis_alarm_rule_summary";

    @Column(name = "tenant_id", length = 32, nullable = false)
    private String tenantId;

    @Column(name = "more_or_less", length = 32, nullable = false)
    private String moreOrLess;

    @Column(name = "threshold", nullable = false)
    private Double threshold;

    /**
     * An Integer wrapper marked NOT NULL in the mapping, so it must be set before the entity is
     * persisted.
     */
    @Column(name = "time_duration", nullable = false)
    private Integer timeDuration;

    /**
     * Stored as text of at most 32 characters; this class neither parses nor checks its format.
     */
    @Column(name = "time_interval", length = 32, nullable = false)
    private String timeInterval;

    @Column(name = "repeat_cycle", nullable = false)
    private Integer repeatCycle;

    /**
     * The one optional column; all other columns in this entity are declared NOT NULL.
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

    public Integer getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(Integer timeDuration) {
        this.timeDuration = timeDuration;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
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

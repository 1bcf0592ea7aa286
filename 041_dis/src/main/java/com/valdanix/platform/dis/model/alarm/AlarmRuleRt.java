/*
 * Maps rows of the dis_alarm_rule_rt table to a JPA entity: a tenant id, a moreOrLess string, a
 * threshold, two integer timing fields and an optional environment alarm type id. The accessors
 * read and write fields with no checks, so null or out-of-range values pass until the database
 * applies its constraints.
 */
package com.valdanix.platform.dis.model.alarm;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = AlarmRuleRt.TABLE_NAME)
public class AlarmRuleRt extends BaseInfoEntity {
    public static final String TABLE_NAME = "dis_alarm_rule_rt";

    @Column(name = "tenant_id", length = 32, nullable = false)
    private String tenantId;

    @Column(name = "more_or_less", length = 32, nullable = false)
    private String moreOrLess;

    /**
     * A wrapper type, so a new instance holds null instead of 0.0 and must be set before
     * persisting.
     */
    @Column(name = "threshold", nullable = false)
    private Double threshold;

    @Column(name = "time_duration", nullable = false)
    private Integer timeDuration;

    @Column(name = "repeat_cycle", nullable = false)
    private Integer repeatCycle;

    /**
     * The only column here without nullable=false, so a rule may be stored with no alarm type.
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

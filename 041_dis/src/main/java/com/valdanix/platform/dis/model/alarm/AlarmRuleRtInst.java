/*
 * Maps rows of the dis_alarm_rule_rt_inst table to a JPA entity that ties a rule id to a scope
 * string and up to four optional ids: factor, factor type, device type and factor type compute.
 * Each accessor sets or returns its field without checks.
 */
package com.valdanix.platform.dis.model.alarm;

import com.valdanix.platform.dis.model.basic.BaseInfoEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = AlarmRuleRtInst.TABLE_NAME)
public class AlarmRuleRtInst extends BaseInfoEntity {
    public static final String TABLE_NAME = "dis_alarm_rule_rt_inst";

    /**
     * A plain Long rather than a JPA association, so no join or foreign key is declared and the
     * rule has to be looked up separately by this id.
     */
    @Column(name = "rule_id", nullable = false)
    private Long ruleId;

    /**
     * No length is given, so the JPA default of 255 applies to this required column.
     */
    @Column(name = "scope",  nullable = false)
    private String scope;

    /**
     * This and the three ids below are all nullable, so an instance can set any subset of them.
     */
    @Column(name = "factor_id")
    private Long factorId;

    @Column(name = "factor_type_id")
    private Long factorTypeId;

    @Column(name = "device_type_id")
    private Long deviceTypeId;

    @Column(name = "factor_type_compute_id")
    private Long factorTypeComputeId;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Long getFactorId() {
        return factorId;
    }

    public void setFactorId(Long factorId) {
        this.factorId = factorId;
    }

    public Long getFactorTypeId() {
        return factorTypeId;
    }

    public void setFactorTypeId(Long factorTypeId) {
        this.factorTypeId = factorTypeId;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public Long getFactorTypeComputeId() {
        return factorTypeComputeId;
    }

    public void setFactorTypeComputeId(Long factorTypeComputeId) {
        this.factorTypeComputeId = factorTypeComputeId;
    }
}

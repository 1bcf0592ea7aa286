/*
 * A bean that links one real-time alarm rule, by ruleId, to a target held in one of four id
 * fields: factor, factor type, device type or computed factor type. Each id has a name field
 * beside it. All fields are nullable object types, so an unused target stays null. The class does
 * no validation and has no logic.
 */
package com.valdanix.platform.dis.dto.alarm;

import com.valdanix.platform.dis.dto.basic.BaseInfoDto;

/**
 * Binds a real-time alarm rule to a factor, factor type, device type factor or computed factor type.
 */
public class AlarmRuleRtInstDto extends BaseInfoDto {
    /**
     * ruleId points at the alarm rule; ruleName is set separately and can fall out of step if only
     * one of the two is changed.
     */
    private Long ruleId;

    private String ruleName;

    /**
     * scope is a String code with scopeName beside it; the class itself neither ties scope to the
     * target id that is filled nor checks that only one target is set.
     */
    private String scope;

    private String scopeName;

    /**
     * factorId, factorTypeId, deviceTypeId and factorTypeComputeId are independent fields; setting
     * one does not clear the others, so a caller reusing an instance for a new target must null
     * the old one itself.
     */
    private Long factorId;

    private String factorName;

    private Long factorTypeId;

    private String factorTypeName;

    private Long deviceTypeId;

    private String deviceTypeName;

    private Long factorTypeComputeId;

    private String factorTypeComputeName;

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getScopeName() {
        return scopeName;
    }

    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }

    public Long getFactorId() {
        return factorId;
    }

    public void setFactorId(Long factorId) {
        this.factorId = factorId;
    }

    public String getFactorName() {
        return factorName;
    }

    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }

    public Long getFactorTypeId() {
        return factorTypeId;
    }

    public void setFactorTypeId(Long factorTypeId) {
        this.factorTypeId = factorTypeId;
    }

    public String getFactorTypeName() {
        return factorTypeName;
    }

    public void setFactorTypeName(String factorTypeName) {
        this.factorTypeName = factorTypeName;
    }

    public Long getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(Long deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public Long getFactorTypeComputeId() {
        return factorTypeComputeId;
    }

    public void setFactorTypeComputeId(Long factorTypeComputeId) {
        this.factorTypeComputeId = factorTypeComputeId;
    }

    public String getFactorTypeComputeName() {
        return factorTypeComputeName;
    }

    public void setFactorTypeComputeName(String factorTypeComputeName) {
        this.factorTypeComputeName = factorTypeComputeName;
    }
}

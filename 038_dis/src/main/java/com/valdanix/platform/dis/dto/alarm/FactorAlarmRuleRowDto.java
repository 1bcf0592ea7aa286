/*
 * A flat Serializable row bean that repeats BaseInfoDto's fields (id, code, name, description,
 * orderIndex, valid) instead of extending it, and adds the factor id, tenant and the rule's
 * settings: moreOrLess, threshold, duration, repeat cycle, alarm type and time interval. With no
 * logic, every value is exactly what the row mapping sets, and every field is an object type that
 * can hold null.
 */
package com.valdanix.platform.dis.dto.alarm;

import java.io.Serializable;

/**
 * One row of the factor alarm rule SQL: a rule's columns joined to the factor it applies to.
 */
public class FactorAlarmRuleRowDto implements Serializable {
    /**
     * id and factorId are separate Long columns, and either may be null.
     */
    private Long id;

    private Long factorId;

    private String code;

    private String name;

    private String description;

    private Integer orderIndex;

    /**
     * The field is named valid while BaseInfoDto's is isValid; both classes expose getValid and
     * setValid, so mappers see the same valid property on each.
     */
    private Boolean valid;

    private String tenantId;

    /**
     * moreOrLess is a free String; this class does not limit it to any set of values.
     */
    private String moreOrLess;

    /**
     * threshold is a Double, so a missing value stays null rather than 0; code that unboxes it to
     * double must check for null first.
     */
    private Double threshold;

    /**
     * timeDuration and repeatCycle are Integers whose units this class does not fix; the same null
     * check applies before unboxing them.
     */
    private Integer timeDuration;

    private Integer repeatCycle;

    /**
     * envAlarmTypeId refers to an alarm type by Long id; no name field comes with it.
     */
    private Long envAlarmTypeId;

    /**
     * timeInterval is held as a String; the class does not parse it.
     */
    private String timeInterval;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getFactorId() {
        return factorId;
    }

    public void setFactorId(Long factorId) {
        this.factorId = factorId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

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

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }
}

/*
 * Holds one alarm type of a tenant: the code that alarms refer to, its display text, how its
 * alarms are disposed of and notified, and how long a repeat from the same source still counts as
 * the same alarm. nextLevelId points to another alarm type by id, so types can be chained into
 * levels. The class only stores values and checks none of them, so any rule on codes, targets or
 * levels is kept by its callers.
 */
package com.valdanix.platform.ans;

import java.io.Serializable;
import java.util.List;

/**
 * An alarm type (报警类型) of a tenant, optionally linked to a next level.
 */
public class AlarmType implements Serializable {

    /**
     * 报警类型ID
     */
    private Long id;

    /**
     * 报警码
     */
    private String code;

    /**
     * 显示名称
     */
    private String name;

    /**
     * 描述信息
     */
    private String description;

    /**
     * 处置建议
     */
    private String disposeAdvice;

    /**
     * 处置类型
     */
    private int disposeType;

    /**
     * 报警后自动通知
     */
    private boolean autoNotication;

    /**
     * 通知途径类型
     */
    private int noticationType;

    /**
     * 通知目标ID
     */
    private List<Long> targets;

    /**
     * 租户ID
     */
    private String tenantId;

    /**
     * 重复报警间隔，0 为不重复报警
     */
    private Long repeatCycle;

    /**
     * 下一级报警类型ID
     */
    private Long nextLevelId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getDisposeAdvice() {
        return disposeAdvice;
    }

    public void setDisposeAdvice(String disposeAdvice) {
        this.disposeAdvice = disposeAdvice;
    }

    /**
     * A primitive int, so an unset dispose type reads as 0 rather than null.
     */
    public int getDisposeType() {
        return disposeType;
    }

    public void setDisposeType(int disposeType) {
        this.disposeType = disposeType;
    }

    /**
     * The getter uses the is prefix, so bean and JSON binders see the property as autoNotication.
     */
    public boolean isAutoNotication() {
        return autoNotication;
    }

    public void setAutoNotication(boolean autoNotication) {
        this.autoNotication = autoNotication;
    }

    public int getNoticationType() {
        return noticationType;
    }

    public void setNoticationType(int noticationType) {
        this.noticationType = noticationType;
    }

    /**
     * Returns the stored list itself with no copy, so a caller that changes it changes this alarm
     * type too; the reverse holds for setTargets.
     */
    public List<Long> getTargets() {
        return targets;
    }

    public void setTargets(List<Long> targets) {
        this.targets = targets;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Compared in milliseconds with alarm times: with 60000, a second alarm from the same source
     * 30000 ms after the first is merged into it instead of creating a new one. Null is possible
     * because the field is a Long, unlike the int settings.
     */
    public Long getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(Long repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public Long getNextLevelId() {
        return nextLevelId;
    }

    public void setNextLevelId(Long nextLevelId) {
        this.nextLevelId = nextLevelId;
    }
}

/*
 * Serializable bean of one alarm: identity, code, source, tenant and description; when it occurred
 * and last repeated, and how often; free-form parameters; and whether, when, how and by whom it
 * was disposed. It holds no logic. Each property is a private field with a plain getter and
 * setter, so serializers and mappers can fill and read it.
 */
package com.valdanix.platform.ans;

import java.io.Serializable;
import java.util.Map;

/**
 * An alarm as the ANS service returns and updates it.
 */
public class Alarm implements Serializable {

    /**
     * 报警ID
     */
    private Long id;

    /**
     * 报警编码
     */
    private String alarmCode;

    /**
     * 报警源
     */
    private String alarmSource;

    /**
     * 报警描述
     */
    private String description;

    /**
     * 是否已处置
     */
    private boolean disposed;

    /**
     * 报警发生时间
     */
    private Long createTime;

    /**
     * 处置时间
     */
    private Long disposeTime;

    /**
     * 处置说明
     */
    private String disposeDesc;

    /**
     * 租户ID
     */
    private String tenantId;

    /**
     * 重复次数
     */
    private Integer repeatNum;

    /**
     * 最后一次报警时间
     */
    private Long lastTime;

    /**
     * 报警参数
     */
    private Map<String, Object> params;

    /**
     * 处置用户ID
     */
    private String disposeUserId;

    /**
     * 处置用户名
     */
    private String disposeUserName;

    /**
     * 处置类型编码
     */
    private String disposeTypeCode;

    /**
     * 处置类型名称
     */
    private String disposeTypeName;

    public Long getId() {
        return id;
    }

    /**
     * No check for null or duplicates; whoever fills the alarm decides its id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmSource() {
        return alarmSource;
    }

    public void setAlarmSource(String alarmSource) {
        this.alarmSource = alarmSource;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Named isDisposed for the primitive boolean, so bean tools see a property named disposed. A
     * new Alarm reads false, never null.
     */
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Sets only the flag; disposeTime and the other dispose fields are not touched.
     */
    public void setDisposed(boolean disposed) {
        this.disposed = disposed;
    }

    /**
     * Wrapper types for times, counts and ids let an absent value stay null instead of 0.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getDisposeTime() {
        return disposeTime;
    }

    public void setDisposeTime(Long disposeTime) {
        this.disposeTime = disposeTime;
    }

    /**
     * Set apart from disposed; nothing here keeps the two consistent.
     */
    public String getDisposeDesc() {
        return disposeDesc;
    }

    public void setDisposeDesc(String disposeDesc) {
        this.disposeDesc = disposeDesc;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Integer getRepeatNum() {
        return repeatNum;
    }

    public void setRepeatNum(Integer repeatNum) {
        this.repeatNum = repeatNum;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Returns the stored map itself, so changes through it alter this alarm's parameters.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Keeps the given map as is, without copying it.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getDisposeUserId() {
        return disposeUserId;
    }

    public void setDisposeUserId(String disposeUserId) {
        this.disposeUserId = disposeUserId;
    }

    public String getDisposeUserName() {
        return disposeUserName;
    }

    public void setDisposeUserName(String disposeUserName) {
        this.disposeUserName = disposeUserName;
    }

    public String getDisposeTypeCode() {
        return disposeTypeCode;
    }

    public void setDisposeTypeCode(String disposeTypeCode) {
        this.disposeTypeCode = disposeTypeCode;
    }

    public String getDisposeTypeName() {
        return disposeTypeName;
    }

    public void setDisposeTypeName(String disposeTypeName) {
        this.disposeTypeName = disposeTypeName;
    }
}

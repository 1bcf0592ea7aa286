/*
 * Records alarm data in the relational table alarm_update_log, one row per saved entry. Each row
 * holds the alarm's fields plus a historyId. Unlike the search document, params is held here as a
 * string in a text column. alarmSource and params are both large-object text columns that are
 * fetched eagerly. The class holds only fields with getters and setters.
 */
package com.valdanix.platform.ans.entity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * 报警数据更新历史记录
 *
 */
@Entity
@Table(name = "alarm_update_log")
public class AlarmModelUpdateLog {

    /**
     * The JPA provider generates the id using the AUTO strategy. A new entity keeps a null id
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    private Long historyId;

    @Column(name = "alarm_code")
    private String alarmCode;


    /**
     * Declared as a large object with a text column definition, so long source strings fit. EAGER
     * fetch loads the value together with the row instead of on first access.
     */
    @Basic(fetch = FetchType.EAGER)
    @Lob
    @Column(name = "alarm_source", columnDefinition = "text")
    private String alarmSource;

    @Column(name = "description")
    private String description;

    /**
     * A primitive boolean, so an entity that is never set writes false.
     */
    @Column(name = "is_disposed")
    private boolean isDisposed;

    @Column(name = "create_time")
    private Long createTime;

    @Column(name = "dispose_time")
    private Long disposeTime;

    @Column(name = "dispose_desc")
    private String disposeDesc;

    @Column(name = "tenant_id")
    private String tenantId;

    /**
     * A boxed Integer, so a null repeat count is stored as a database NULL.
     */
    @Column(name = "repeat_num")
    private Integer repeatNum;

    @Column(name = "last_time")
    private Long lastTime;

    /**
     * params is kept as one text string rather than a map. Whoever builds this entity chooses the
     * serialized form, and readers must parse it the same way.
     */
    @Basic(fetch = FetchType.EAGER)
    @Lob
    @Column(name = "params", columnDefinition = "text")
    private String params;

    /**
     * 是否忽略
     */
    @Column(name = "deleted")
    private boolean deleted = false;

    /**
     * historyId has no default and is null until it is set.
     */
    public Long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }

    public Long getId() {
        return id;
    }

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

    public boolean isDisposed() {
        return isDisposed;
    }

    public void setDisposed(boolean disposed) {
        isDisposed = disposed;
    }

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

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}

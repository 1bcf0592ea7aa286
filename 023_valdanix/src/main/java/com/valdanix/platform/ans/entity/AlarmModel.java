/*
 * Maps one row of the alarm table: the alarm's code, source, tenant and creation time, how often
 * it repeated and when it last did, whether and by whom it was disposed of, whether it was
 * punished, and a deleted flag for hiding it. The params map is never held as a map: it lives as
 * JSON text in a text column, and getParamsMap parses that text on each call while setParamsMap
 * replaces it. The JPA provider fills the id on save and reads and writes the fields directly.
 */
package com.valdanix.platform.ans.entity;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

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
 * 报警数据实体（alarm 表），params 以 JSON 文本保存
 */
@Entity
@Table(name = "alarm")
public class AlarmModel {

    /**
     * Generated by the persistence provider on first save; null before that, so callers can tell
     * new alarms from stored ones.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    @Column(name = "alarm_code")
    private String alarmCode;

    /**
     * Stored as a text column and loaded eagerly with the row, so long sources are not cut to a
     * varchar length.
     */
    @Basic(fetch = FetchType.EAGER)
    @Lob
    @Column(name = "alarm_source", columnDefinition = "text")
    private String alarmSource;

    @Column(name = "description")
    private String description;

    /**
     * The getter isDisposed and setter setDisposed name the bean property disposed, which is the
     * key JSON output shows for it.
     */
    @Column(name = "is_disposed")
    private boolean isDisposed;

    /**
     * A Long epoch-millisecond time, so null is possible for a row built without one.
     */
    @Column(name = "create_time")
    private Long createTime;

    @Column(name = "dispose_time")
    private Long disposeTime;

    @Column(name = "dispose_desc")
    private String disposeDesc;

    @Column(name = "tenant_id")
    private String tenantId;

    /**
     * Counts the repeats merged into this alarm after the first one: a first alarm plus two
     * repeats inside the repeat cycle leaves 2 here.
     */
    @Column(name = "repeat_num")
    private Integer repeatNum;

    /**
     * Time of the latest repeat merged into this alarm; after repeats at now + 30000 and now +
     * 60000 it holds now + 60000.
     */
    @Column(name = "last_time")
    private Long lastTime;

    /**
     * JSON text of the params map, written only through setParamsMap and read back through
     * getParamsMap.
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

    @Column(name = "dispose_user_id")
    private String disposeUserId;

    @Column(name = "dispose_user_name")
    private String disposeUserName;

    @Column(name = "dispose_type_code")
    private String disposeTypeCode;

    @Column(name = "dispose_type_name")
    private String disposeTypeName;

    /**
     * A primitive boolean that starts false; once an alarm is punished, a second punishment of it
     * is refused.
     */
    @Column(name = "punish_status")
    private boolean punishStatus;

    @Column(name = "punish_desc")
    private String punishDesc;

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

    /**
     * Named without the field's is prefix doubled, so property tools see disposed, not isDisposed.
     */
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

    /**
     * The params as stored: JSON text, or null.
     */
    public String getParams() {
        return params;
    }

    /**
     * The stored params as a map; an empty map when none are stored.
     */
    public Map<String, Object> getParamsMap() {
        // Both null and an empty string mean no params; a new HashMap is returned so the caller
        // gets a map it may change, which is not written back.
        if (params == null || params.isEmpty()) {
            return new HashMap<>();
        }
        // Parses the text afresh on each call into a fastjson JSONObject, which is a Map<String,
        // Object>; changes to it are lost unless passed to setParamsMap, and malformed text makes
        // the parser throw.
        return JSON.parseObject(params);
    }

    /**
     * Stores the map as JSON text; null stores null.
     */
    public void setParamsMap(Map<String, Object> paramsMap) {
        // An empty map is stored as {} and reads back as an empty map; null clears the column so
        // getParamsMap also returns an empty map.
        this.params = paramsMap == null ? null : JSON.toJSONString(paramsMap);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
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

    public boolean isPunishStatus() {
        return punishStatus;
    }

    public void setPunishStatus(boolean punishStatus) {
        this.punishStatus = punishStatus;
    }

    public String getPunishDesc() {
        return punishDesc;
    }

    public void setPunishDesc(String punishDesc) {
        this.punishDesc = punishDesc;
    }
}

/*
 * Describes how one alarm is stored in Elasticsearch: index "ans", type "alarm", one shard, no
 * replicas and a one-second refresh interval. Each field carries a mapping annotation that decides
 * how it is analysed, stored and queried. The class holds no logic beyond getters and setters.
 * Three fields start with defaults when a document is built with the no-argument constructor: not
 * disposed, not deleted, and a repeat count of 1.
 */
package com.valdanix.platform.ans.entity;

import java.io.Serializable;
import java.util.Map;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.Document;
import org.springframework.data.elasticsearch.annotations.Field;
import org.springframework.data.elasticsearch.annotations.FieldType;

/**
 * 报警文档
 *
 */
@Document(
        indexName = AlarmDocument.INDEX_NAME,
        type = AlarmDocument.TYPE_NAME,
        shards = 1,
        replicas = 0,
        refreshInterval = "1s"
)
public class AlarmDocument implements Serializable {

    public static final String INDEX_NAME = "ans";
    public static final String TYPE_NAME = "alarm";

    /**
     * Marks the Elasticsearch document id. The id is a boxed Long, so it can stay null until a
     * value is assigned.
     */
    @Id
    private Long id;

    /**
     * With the keyword analyzer on both indexing and search, the whole code is indexed as one
     * token, so queries match the exact code rather than words inside it. fielddata=true allows
     * sorting and aggregating on this text field.
     */
    @Field(type = FieldType.Text, analyzer = "keyword", searchAnalyzer = "keyword", store = true, fielddata = true)
    private String alarmCode;

    /**
     * Indexed with the keyword analyzer like alarmCode, so matching is on the whole source string.
     */
    @Field(type = FieldType.Text, analyzer = "keyword", searchAnalyzer = "keyword", store = true, fielddata = true)
    private String alarmSource;

    /**
     * No analyzer is named, so the description is split into terms by the default analyzer and can
     * be searched by word.
     */
    @Field(type = FieldType.Text, store = true, fielddata = true)
    private String description;

    /**
     * The name attribute stores this field as "disposed" in the index, not "isDisposed", so
     * queries must use "disposed".
     */
    @Field(name = "disposed", type = FieldType.Boolean, store = true)
    private boolean isDisposed = false;

    /**
     * Held as a numeric long, so range filters and sorting by creation time work directly on the
     * number.
     */
    @Field(type = FieldType.Long, store = true)
    private Long createTime;

    /**
     * Numeric like createTime. It can be null when no disposal time has been set.
     */
    @Field(type = FieldType.Long, store = true)
    private Long disposeTime;

    /**
     * Analysed text, so the disposal description is searchable by word.
     */
    @Field(type = FieldType.Text, store = true, fielddata = true)
    private String disposeDesc;

    /**
     * The Keyword type stores the tenant id unanalysed, so filtering by tenant needs an exact
     * match.
     */
    @Field(type = FieldType.Keyword, store = true)
    private String tenantId;

    /**
     * Starts at 1 for a document built here. A mapper that calls setRepeatNum with whatever its
     * source holds can replace this with another number or with null.
     */
    @Field(type = FieldType.Integer, store = true)
    private Integer repeatNum = 1;

    /**
     * Numeric like createTime, which allows sorting and range queries.
     */
    @Field(type = FieldType.Long, store = true)
    private Long lastTime;

    /**
     * The params map is mapped as Nested, so its entries go into the index as an inner structure
     * rather than as one flat string.
     */
    @Field(type = FieldType.Nested, store = true)
    private Map<String, Object> params;

    /**
     * 是否忽略
     */
    @Field(type = FieldType.Boolean, store = true)
    private boolean deleted = false;

    /**
     * 处理用户id
     */
    @Field(type = FieldType.Keyword, store = true)
    private String disposeUserId;

    /**
     * 处理用户名
     */
    @Field(type = FieldType.Text, store = true, fielddata = true)
    private String disposeUserName;

    /**
     * 处置类型编码
     */
    @Field(type = FieldType.Keyword, store = true)
    private String disposeTypeCode;

    /**
     * 处置类型名
     */
    @Field(type = FieldType.Text, store = true, fielddata = true)
    private String disposeTypeName;

    /**
     * 处罚状态
     */
    @Field(type = FieldType.Boolean, store = true)
    private boolean punishStatus;

    /**
     * 处罚描述
     */
    @Field(type = FieldType.Text, store = true)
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
     * The getter and setter are named after the bean property "disposed", which matches the stored
     * field name set above.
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


    /**
     * Can return null if setRepeatNum(null) was called, despite the default of 1.
     */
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
     * Returns the map held by the field itself, so changes a caller makes to it affect this
     * document.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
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

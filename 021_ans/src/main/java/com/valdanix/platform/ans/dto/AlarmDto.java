/*
 * Carries one alarm's details to API callers: identity, timing, code, source, tenant, disposal
 * state and user, punishment state, and custom parameters. Most fields are plain accessors. The
 * targets field is stored as a single comma-joined string but read and written as a list of Long
 * IDs, so the DTO serializes one string however many targets there are. Fields the constructor
 * does not take keep Java defaults (false, 0 or null) until their setters run.
 */
package com.valdanix.platform.ans.dto;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ApiModel(description = "报警详情")
public class AlarmDto implements Serializable {
    @ApiModelProperty(value = "报警id", position = -1)
    private long id;

    @ApiModelProperty(value = "报警发生时间")
    private long createTime;

    @ApiModelProperty("报警发生时间")
    private String name;

    @ApiModelProperty("报警发生时间")
    private String description;

    @ApiModelProperty("报警发生时间")
    private long disposeTime;

    @ApiModelProperty("报警发生时间")
    private String alarmCode;

    @ApiModelProperty("报警发生时间")
    private String disposeAdvice;

    @ApiModelProperty("报警发生时间")
    private String duration;

    @ApiModelProperty("报警发生时间")
    private String alarmSource;

    @ApiModelProperty("报警发生时间")
    private boolean isDisposed;

    @ApiModelProperty("报警发生时间")
    private String tenantId;

    @ApiModelProperty("报警发生时间")
    private Integer repeatNum;

    @ApiModelProperty("报警发生时间")
    private Long lastTime;

    @ApiModelProperty("报警发生时间")
    private String disposeDesc;

    /**
     * Comma-joined target IDs, for example "12,15,40"; only getTargets and setTargets convert it
     * to and from a list.
     */
    @ApiModelProperty("报警发生时间")
    private String targets;


    /**
     * Structured custom parameters; plainParams next to it is hidden from the API model and is set
     * separately, and nothing in this class converts one into the other.
     */
    @ApiModelProperty("报警发生时间")
    private Map<String, Object> params;

    @ApiModelProperty(value = "自定义参数，不适用", hidden = true)
    private String plainParams;

    @ApiModelProperty("处置用户ID")
    private String disposeUserId;

    @ApiModelProperty("处置用户名")
    private String disposeUserName;

    @ApiModelProperty("处置类型编码")
    private String disposeTypeCode;

    @ApiModelProperty("处置类型名称")
    private String disposeTypeName;

    @ApiModelProperty("惩罚描述状态")
    private boolean punishStatus;

    @ApiModelProperty("惩罚描述")
    private String punishDesc;

    public AlarmDto() {
    }

    /**
     * Fills the ten core fields; duration, isDisposed, tenantId, repeatNum, lastTime, params and
     * all dispose-user and punish fields stay at their defaults.
     */
    public AlarmDto(long id, long createTime, String name, String description, long disposeTime, String alarmCode, String disposeAdvice, String alarmSource, String disposeDesc, String targets) {
        this.id = id;
        this.createTime = createTime;
        this.name = name;
        this.description = description;
        this.disposeTime = disposeTime;
        this.alarmCode = alarmCode;
        this.disposeAdvice = disposeAdvice;
        this.alarmSource = alarmSource;
        this.disposeDesc = disposeDesc;
        this.targets = targets;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public long getDisposeTime() {
        return disposeTime;
    }

    public void setDisposeTime(long disposeTime) {
        this.disposeTime = disposeTime;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getDisposeAdvice() {
        return disposeAdvice;
    }

    public void setDisposeAdvice(String disposeAdvice) {
        this.disposeAdvice = disposeAdvice;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAlarmSource() {
        return alarmSource;
    }

    public void setAlarmSource(String alarmSource) {
        this.alarmSource = alarmSource;
    }

    public String getDisposeDesc() {
        return disposeDesc;
    }

    public void setDisposeDesc(String disposeDesc) {
        this.disposeDesc = disposeDesc;
    }

    /**
     * Splits the stored string on commas, trims each piece and parses it as a Long, for example "
     * 3, 7" becomes [3, 7]. A null or empty string gives an empty list. A piece that is not a
     * number, such as the empty middle of "1,,2", makes Long.parseLong throw
     * NumberFormatException. Each call builds a new list, so changing the result does not change
     * the DTO.
     */
    public List<Long> getTargets() {
        List<Long> list = Lists.newArrayList();
        if (!Strings.isNullOrEmpty(targets)) {
            List<String> strings = Splitter.on(",").trimResults().splitToList(targets);
            for (int i = 0; i < strings.size(); i++) {
                list.add(Long.parseLong(strings.get(i)));
            }

        }
        return list;
    }

    /**
     * Joins the IDs with commas and drops null elements, so [1, null, 3] is stored as "1,3" and
     * later read back as [1, 3]. The list itself must not be null, because Joiner.join throws
     * NullPointerException on a null iterable. An empty list is stored as "", which getTargets
     * reads back as an empty list.
     */
    public void setTargets(List<Long> targets) {
        this.targets = Joiner.on(",").skipNulls().join(targets);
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

    /**
     * With the isDisposed/setDisposed pair, JavaBeans tools see this boolean as the property
     * "disposed".
     */
    public boolean isDisposed() {
        return isDisposed;
    }

    public void setDisposed(boolean disposed) {
        isDisposed = disposed;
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

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getPlainParams() {
        return plainParams;
    }

    public void setPlainParams(String plainParams) {
        this.plainParams = plainParams;
    }

    public String getPunishDesc() {
        return punishDesc;
    }

    public void setPunishDesc(String punishDesc) {
        this.punishDesc = punishDesc;
    }

    public boolean isPunishStatus() {
        return punishStatus;
    }

    public void setPunishStatus(boolean punishStatus) {
        this.punishStatus = punishStatus;
    }
}

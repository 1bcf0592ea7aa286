/*
 * Carries the filters for an alarm search: IDs, tenants, codes, sources, disposal and deletion
 * state, time and duration ranges, dispose user and type, punish status, and paging with sort. The
 * constructor is private, so instances come only from the nested Builder, and the outer class
 * exposes getters only. The Builder writes straight into one request object, and build() hands
 * back that same object, not a copy. Null in a filter field means the caller did not set it,
 * except for deleted, pageIndex and pageSize, which start with defaults.
 */
package com.valdanix.platform.ans.dto;

import com.google.common.base.Strings;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.LinkedList;
import java.util.List;

@ApiModel(description = "报警查询请求")
public class AlarmQueryRequest {
    /**
     * Paging is 1-based, so a request with no setPage call asks for the first 100 alarms.
     */
    public static final int DEFAULT_PAGE_INDEX = 1;
    public static final int DEFAULT_PAGE_SIZE = 100;

    @ApiModelProperty(value = "报警ID", allowEmptyValue = true)
    private List<Long> ids;
    @ApiModelProperty(value = "租户ID", allowEmptyValue = true)
    private List<String> tenantIds;
    @ApiModelProperty(value = "报警编码", allowEmptyValue = true)
    private List<String> alarmCodes;
    @ApiModelProperty(value = "报警源", allowEmptyValue = true)
    private List<String> alarmSources;
    @ApiModelProperty(value = "是否处置", allowEmptyValue = true)
    private Boolean disposed;
    /**
     * Starts as false rather than null, so a request with no setDeleted call still carries an
     * explicit deleted filter.
     */
    @ApiModelProperty(value = "是否删除，默认为false", allowEmptyValue = true)
    private Boolean deleted = false;
    @ApiModelProperty(value = "报警起使时间限制，时间戳", allowEmptyValue = true)
    private Long beginTime;
    @ApiModelProperty(value = "报警结束时间限制，时间戳", allowEmptyValue = true)
    private Long endTime;
    @ApiModelProperty(value = "报警延续时长最小时间限制，毫秒数", allowEmptyValue = true)
    private Long beginDuration;
    @ApiModelProperty(value = "报警延续时长最大时间限制，毫秒数", allowEmptyValue = true)
    private Long endDuration;
    @ApiModelProperty(value = "处置用户ID", allowEmptyValue = true)
    private String disposeUserId;
    @ApiModelProperty(value = "处置用户名", allowEmptyValue = true)
    private String disposeUsername;
    @ApiModelProperty(value = "处置类型编码", allowEmptyValue = true)
    private List<String> disposeTypeCode;
    /**
     * Both paging fields start at the defaults above, but setPage assigns whatever it is given,
     * null included.
     */
    @ApiModelProperty(value = "分页起使，已1为基准", allowEmptyValue = true)
    private Integer pageIndex = DEFAULT_PAGE_INDEX;
    @ApiModelProperty(value = "分页大小，默认为100", allowEmptyValue = true)
    private Integer pageSize = DEFAULT_PAGE_SIZE;
    @ApiModelProperty(value = "排序字段，用于elasticsearch中的字段", allowEmptyValue = true)
    private String property;
    @ApiModelProperty(value = "排序方向", allowableValues = "desc,asc", allowEmptyValue = true)
    private String direction;

    @ApiModelProperty(value = "惩罚状态", allowEmptyValue = true)
    private Boolean punishStatus;

    private AlarmQueryRequest() {
    }

    /**
     * Builds an AlarmQueryRequest in place. Every set and add method changes the single request
     * made in the constructor and returns this for chaining. Because build() returns that same
     * instance, builder calls made after build() still change a request that has already been
     * handed out.
     */
    public static class Builder {
        private AlarmQueryRequest request;

        public Builder() {
            request = new AlarmQueryRequest();
        }

        /**
         * Creates the ID list on first use, as a LinkedList. Unlike the tenant, code and source
         * adders, it does not skip a null argument, so addId(null) stores a null ID.
         */
        public Builder addId(Long id) {
            if (request.ids == null) {
                request.ids = new LinkedList<>();
            }
            request.ids.add(id);
            return this;
        }

        /**
         * Keeps the caller's list without copying it, so later addId calls append to that list,
         * and fail if the list cannot be changed. Passing null clears any IDs added before.
         */
        public Builder setIds(List<Long> ids) {
            request.ids = ids;
            return this;
        }

        /**
         * Null or empty tenant IDs are skipped without error, so addTenantId("") leaves tenantIds
         * null if nothing else was added.
         */
        public Builder addTenantId(String tenantId) {
            if (Strings.isNullOrEmpty(tenantId)) {
                return this;
            }
            if (request.tenantIds == null) {
                request.tenantIds = new LinkedList<>();
            }
            request.tenantIds.add(tenantId);
            return this;
        }

        public Builder setTenantIds(List<String> tenantIds) {
            request.tenantIds = tenantIds;
            return this;
        }

        public Builder addAlarmCode(String alarmCode) {
            if (Strings.isNullOrEmpty(alarmCode)) {
                return this;
            }
            if (request.alarmCodes == null) {
                request.alarmCodes = new LinkedList<>();
            }
            request.alarmCodes.add(alarmCode);
            return this;
        }

        public Builder setAlarmCodes(List<String> alarmCodes) {
            request.alarmCodes = alarmCodes;
            return this;
        }

        public Builder addAlarmSource(String alarmCode) {
            if (Strings.isNullOrEmpty(alarmCode)) {
                return this;
            }
            if (request.alarmSources == null) {
                request.alarmSources = new LinkedList<>();
            }
            request.alarmSources.add(alarmCode);
            return this;
        }

        public Builder setAlarmSources(List<String> alarmSources) {
            request.alarmSources = alarmSources;
            return this;
        }

        public Builder setDisposed(Boolean disposed) {
            request.disposed = disposed;
            return this;
        }

        public Builder setDeleted(Boolean deleted) {
            request.deleted = deleted;
            return this;
        }

        public Builder setBeginTime(Long beginTime) {
            request.beginTime = beginTime;
            return this;
        }

        public Builder setEndTime(Long endTime) {
            request.endTime = endTime;
            return this;
        }

        /**
         * Replaces all four paging and sort fields together. Sort property and direction are not
         * checked here against the documented desc and asc values.
         */
        public Builder setPage(Integer pageIndex, Integer pageSize, String property, String direction) {
            request.pageIndex = pageIndex;
            request.pageSize = pageSize;
            request.property = property;
            request.direction = direction;
            return this;
        }

        /**
         * Passes null for property and direction, so this form also clears any sort set earlier.
         */
        public Builder setPage(Integer pageIndex, Integer pageSize) {
            return setPage(pageIndex, pageSize, null, null);
        }

        public Builder setDisposeUserId(String disposeUserId) {
            request.disposeUserId = disposeUserId;
            return this;
        }

        public Builder setDisposeUsername(String disposeUsername) {
            request.disposeUsername = disposeUsername;
            return this;
        }

        public Builder setDisposeTypeCode(List<String> disposeTypeCode) {
            request.disposeTypeCode = disposeTypeCode;
            return this;
        }

        /**
         * Replaces any dispose type codes set before with a new one-element list. Only null is
         * skipped, so an empty string is stored as a code.
         */
        public Builder setDisposeTypeCode(String disposeTypeCode) {
            if (disposeTypeCode == null) {
                return this;
            }
            request.disposeTypeCode = new LinkedList<>();
            request.disposeTypeCode.add(disposeTypeCode);
            return this;
        }

        public Builder setBeginDuration(Long beginDuration) {
            request.beginDuration = beginDuration;
            return this;
        }

        public Builder setEndDuration(Long endDuration) {
            request.endDuration = endDuration;
            return this;
        }

        public Builder setPunishStatus(Boolean punishStatus) {
            request.punishStatus = punishStatus;
            return this;
        }

        /**
         * Returns the builder's own instance without checking that time or duration ranges are in
         * order.
         */
        public AlarmQueryRequest build() {
            return request;
        }
    }

    public List<String> getTenantIds() {
        return tenantIds;
    }

    public List<String> getAlarmCodes() {
        return alarmCodes;
    }

    public List<String> getAlarmSources() {
        return alarmSources;
    }

    public Boolean getDisposed() {
        return disposed;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getProperty() {
        return property;
    }

    public String getDirection() {
        return direction;
    }

    public String getDisposeUserId() {
        return disposeUserId;
    }

    public String getDisposeUsername() {
        return disposeUsername;
    }

    public List<String> getDisposeTypeCode() {
        return disposeTypeCode;
    }

    public Long getBeginDuration() {
        return beginDuration;
    }

    public List<Long> getIds() {
        return ids;
    }

    public Long getEndDuration() {
        return endDuration;
    }

    public Boolean getPunishStatus() {
        return punishStatus;
    }
}

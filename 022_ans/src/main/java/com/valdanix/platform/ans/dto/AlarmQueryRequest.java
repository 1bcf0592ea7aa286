/*
 * Holds the filter, duration, disposal and paging criteria for an alarm query. It is built only
 * through the nested Builder, because the constructor is private and the request has getters but
 * no setters. The Builder creates one request up front and writes its fields directly. List
 * filters can be replaced whole with a setX method or grown one element at a time with an addX
 * method, and build hands back that same instance. A new request starts at page 1 with 100 rows
 * and deleted set to false, while every other filter stays null until set.
 */
package com.valdanix.platform.ans.dto;

import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

/**
 * alarm 查询参数
 *
 */
public class AlarmQueryRequest {
    public static final int DEFAULT_PAGE_INDEX = 1;
    public static final int DEFAULT_PAGE_SIZE = 100;
    /**
     * 告警id
     */
    private List<Long> ids;

    /**
     * 报警单位
     */
    private List<String> tenantIds;
    /**
     * 报警源类型
     */
    private List<String> alarmSourceTypeList;
    /**
     * 管理单位
     */
    private List<String> manageUnitIdList;
    /**
     * 养护单位
     */
    private List<String> accUnitIdList;
    /**
     * 分公司
     */
    private List<String> divisionIdList;
    /**
     * 报警code
     */
    private List<String> alarmCodes;
    /**
     * 报警源
     */
    private List<String> alarmSources;
    /**
     * 是否已处置
     */
    private Boolean disposed;
    /**
     * 是否删除
     */
    private Boolean deleted = false;
    /**
     * 筛选时间区间开始
     */
    private Long beginTime;
    /**
     * 筛选时间区间结束
     */
    private Long endTime;
    /**
     * 报警持续时长开始
     */
    private Long beginDuration;
    /**
     * 报警持续时长结束
     */
    private Long endDuration;
    /**
     * 处置人ID
     */
    private String disposeUserId;
    /**
     * 处置用户名
     */
    private String disposeUsername;
    /**
     * 处置方式
     */
    private List<String> disposeTypeCode;

    /**
     * 报警任务是否已下达
     */
    private Boolean punishStatus;

    // 分页
    /**
     * 当前页
     */
    private Integer pageIndex;
    /**
     * 页面大小
     */
    private Integer pageSize;
    /**
     * 排序字段
     */
    private String property;
    /**
     * 排序方式 ["desc", "asc"]
     */
    private String direction;

    /**
     * Reachable only from the Builder, so every request starts with these paging defaults, for
     * example page 1 of 100 rows when setPage is never called.
     */
    private AlarmQueryRequest() {
        this.pageIndex = DEFAULT_PAGE_INDEX;
        this.pageSize = DEFAULT_PAGE_SIZE;
    }

    /**
     * Each method changes the single request made in the constructor and returns this for
     * chaining. Calls made after build() still change the request already handed out, and a reused
     * Builder keeps returning the same object.
     */
    public static class Builder {
        private AlarmQueryRequest request;

        public Builder() {
            request = new AlarmQueryRequest();
        }
        /**
         * Creates the LinkedList on first use, then appends to it. Unlike the String add methods,
         * it does not skip a null id. If setIds stored a list earlier, the id is appended to that
         * same list.
         */
        public Builder addId(Long id) {
            if (request.ids == null) {
                request.ids = new LinkedList<>();
            }
            request.ids.add(id);
            return this;
        }
        /**
         * Stores the given list reference as it is, replacing any ids added so far; passing null
         * drops them all.
         */
        public Builder setIds(List<Long> ids) {
            request.ids = ids;
            return this;
        }
        /**
         * Null or empty tenant ids are ignored, so the list is created only when a non-empty value
         * arrives. For example, addTenantId("") followed by addTenantId("t1") leaves [t1].
         * addAlarmCode and addAlarmSource follow the same rule.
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
        public Builder setAlarmSourceTypeList(List<String> alarmSourceTypeList) {
            request.alarmSourceTypeList = alarmSourceTypeList;
            return this;
        }
        public Builder setManageUnitIdList(List<String> manageUnitIdList) {
            request.manageUnitIdList = manageUnitIdList;
            return this;
        }
        public Builder setAccUnitIdList(List<String> accUnitIdList) {
            request.accUnitIdList = accUnitIdList;
            return this;
        }
        public Builder setDivisionIdList(List<String> divisionIdList) {
            request.divisionIdList = divisionIdList;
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
        public Builder addAlarmSource(String alarmSource) {
            if (Strings.isNullOrEmpty(alarmSource)) {
                return this;
            }
            if (request.alarmSources == null) {
                request.alarmSources = new LinkedList<>();
            }
            request.alarmSources.add(alarmSource);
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
        /**
         * Overrides the false default; passing null leaves deleted null, like the other Boolean
         * filters.
         */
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
         * Overwrites all four paging fields at once, even with null, so a null pageIndex or
         * pageSize replaces the defaults of 1 and 100 instead of keeping them.
         */
        public Builder setPage(Integer pageIndex, Integer pageSize, String property, String direction) {
            request.pageIndex = pageIndex;
            request.pageSize = pageSize;
            request.property = property;
            request.direction = direction;
            return this;
        }
        /**
         * Passes a null sort property and direction, so it also clears any sorting set by an
         * earlier four-argument call.
         */
        public Builder setPage(Integer pageIndex, Integer pageSize) {
            return setPage(pageIndex, pageSize, null, null);
        }
        /**
         * Null or empty input is ignored, so once a user id is set this method cannot clear it;
         * setDisposeUsername works the same way.
         */
        public Builder setDisposeUserId(String disposeUserId) {
            if (Strings.isNullOrEmpty(disposeUserId)) {
                return this;
            }
            request.disposeUserId = disposeUserId;
            return this;
        }
        public Builder setDisposeUsername(String disposeUsername) {
            if (Strings.isNullOrEmpty(disposeUsername)) {
                return this;
            }
            request.disposeUsername = disposeUsername;
            return this;
        }
        public Builder setDisposeTypeCode(List<String> disposeTypeCode) {
            request.disposeTypeCode = disposeTypeCode;
            return this;
        }
        /**
         * Replaces any earlier list with a new list holding one element, while null or empty input
         * leaves the current value as it is. For example, after a list [a, b] was set, passing ""
         * keeps [a, b] and passing "c" gives [c].
         */
        public Builder setDisposeTypeCode(String disposeTypeCode) {
            if (Strings.isNullOrEmpty(disposeTypeCode)) {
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
         * Returns the Builder's own instance without copying or checking it, so a beginTime later
         * than endTime is passed through unchanged.
         */
        public AlarmQueryRequest build() {
            return request;
        }
    }

    public List<String> getTenantIds() {
        return tenantIds;
    }

    public List<String> getAlarmSourceTypeList() {
        return alarmSourceTypeList;
    }

    public List<String> getManageUnitIdList() {
        return manageUnitIdList;
    }

    public List<String> getAccUnitIdList() {
        return accUnitIdList;
    }

    public List<String> getDivisionIdList() {
        return divisionIdList;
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

/*
 * Abstract base holding alarm disposal statistics: handled, pending and total counts, plus the
 * total alarm duration. The setters set each value on its own, and nothing here keeps totalCount
 * equal to handled plus pending.
 */
package com.valdanix.platform.ans.dto;

import io.swagger.annotations.ApiModelProperty;

public abstract class AlarmDisposeCount {

    @ApiModelProperty("已处理数量")
    private long hasDisposeCount;

    @ApiModelProperty("待处理数量")
    private long pendingDisposeCount;

    @ApiModelProperty("总数量")
    private long totalCount;

    /**
     * Boxed Long, unlike the three long counters, so it stays null until it is set, while the
     * counters start at 0.
     */
    @ApiModelProperty("总报警时长")
    private Long alarmDuration;

    public Long getAlarmDuration() {
        return alarmDuration;
    }

    public void setAlarmDuration(Long alarmDuration) {
        this.alarmDuration = alarmDuration;
    }

    public long getHasDisposeCount() {
        return hasDisposeCount;
    }

    public void setHasDisposeCount(long hasDisposeCount) {
        this.hasDisposeCount = hasDisposeCount;
    }

    public long getPendingDisposeCount() {
        return pendingDisposeCount;
    }

    public void setPendingDisposeCount(long pendingDisposeCount) {
        this.pendingDisposeCount = pendingDisposeCount;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}

/*
 * Abstract base holding the counters shared by the per-code and per-source disposal statistics:
 * duration, disposed, pending and total counts, plus a distance. It only stores values, and
 * nothing here keeps totalCount equal to the other two counts.
 */
package com.valdanix.platform.ans.dto;

/**
 * 报警处置数量
 *
 */
public abstract class AlarmDisposeCount {
    /**
     * 报警持续时长
     */
    private Long alarmDuration;
    /**
     * 已处置数量
     */
    private long hasDisposeCount;
    /**
     * 待处置数量
     */
    private long pendingDisposeCount;
    /**
     * 总数量
     */
    private long totalCount;

    /**
     *巡专项执行（PCI,RQI,SBCI,PQI）距离
     */
    private Double distance;

    /**
     * alarmDuration and distance are boxed and stay null until set, while the three counts are
     * primitives that start at 0.
     */
    public Long  getAlarmDuration() {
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

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}

package com.valdanix.platform.dss.dto;

import java.io.Serializable;

/**
 * One factor reading without its factor code: collection time, create time and value.
 */
public class TimeValue implements Serializable {
    /**
     * Collection time (timestamp)
     */
    private Long datetime;

    /**
     * Create time (timestamp)
     */
    private Long createTime;

    /**
     * Factor value
     */
    private Object value;

    public TimeValue(Long datetime, Long createTime, Object value) {
        this.datetime = datetime;
        this.createTime = createTime;
        this.value = value;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

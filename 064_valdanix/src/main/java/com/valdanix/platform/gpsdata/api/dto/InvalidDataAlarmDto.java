/*
 * Carries one invalid-data alarm as a millisecond timestamp plus an open map of named parameters.
 */
package com.valdanix.platform.gpsdata.api.dto;

import java.util.Map;

/**
 * 无效数据报警。
 *
 */
public class InvalidDataAlarmDto {

    /**
     * 发生时间。
     */
    private long occurTime = System.currentTimeMillis();

    /**
     * 参数
     */
    private Map<String, Object> params;

    /**
     * Leaves occurTime at the creation time in milliseconds and params null.
     */
    public InvalidDataAlarmDto() {
    }

    public InvalidDataAlarmDto(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * The field initializer runs before this constructor body, so the given occurTime replaces the
     * creation time.
     */
    public InvalidDataAlarmDto(long occurTime, Map<String, Object> params) {
        this.occurTime = occurTime;
        this.params = params;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}

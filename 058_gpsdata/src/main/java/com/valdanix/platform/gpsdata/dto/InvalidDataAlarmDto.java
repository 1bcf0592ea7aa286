/*
 * Records an invalid-data alarm as a timestamp plus the raw parameter map.
 */
package com.valdanix.platform.gpsdata.dto;

import java.util.Map;

public class InvalidDataAlarmDto { // 调用层面的抽取

    /**
     * Defaults to construction time in epoch milliseconds; only the two-argument constructor or
     * the setter replaces it.
     */
    private long occurTime = System.currentTimeMillis();

    // 原始数据
    private Map<String, Object> params;

    public InvalidDataAlarmDto() {
    }

    public InvalidDataAlarmDto(Map<String, Object> params) {
        // Stores the caller's map itself, so later changes to that map show here.
        this.params = params;
    }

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

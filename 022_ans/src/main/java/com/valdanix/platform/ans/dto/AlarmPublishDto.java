/*
 * Carries one alarm of a batch publish request: the alarm code, which has to match an existing
 * alarm type of the tenant, the source it came from, a description, free-form parameters and when
 * it happened.
 */
package com.valdanix.platform.ans.dto;

import java.util.Map;

/**
 * One alarm to publish, as listed in {@link BatchAlarmPublishRequest}.
 */
public class AlarmPublishDto {

    /**
     * 报警编码
     */
    private String alarmCode;

    /**
     * 报警源
     */
    private String alarmSource;

    /**
     * 报警描述
     */
    private String alarmDesc;

    /**
     * 报警参数
     */
    private Map<String, Object> param;

    /**
     * 报警发生时间戳，0 表示当前时间
     */
    private long occurrenceTime;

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

    public String getAlarmDesc() {
        return alarmDesc;
    }

    public void setAlarmDesc(String alarmDesc) {
        this.alarmDesc = alarmDesc;
    }

    /**
     * Values are untyped Objects, so whatever the JSON body held arrives as the parser's own
     * numbers, strings or nested maps.
     */
    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    /**
     * A primitive long, so a request that leaves the field out yields 0, the value the field
     * comment gives the current-time meaning.
     */
    public long getOccurrenceTime() {
        return occurrenceTime;
    }

    public void setOccurrenceTime(long occurrenceTime) {
        this.occurrenceTime = occurrenceTime;
    }
}

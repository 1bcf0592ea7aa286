/*
 * A Serializable message bean for one alarm. param maps String keys to arbitrary Objects, so its
 * content is whatever the sender puts in it.
 */
package com.valdanix.platform.dis.dto.ans;

import java.io.Serializable;
import java.util.Map;

/**
 * Alarm sent to ANS /ans/postAlarm: alarm type code, source, tenant, occurrence time (epoch ms) and parameters.
 */
public class AnsAlarmDto implements Serializable {
    private String alarmCode;

    private String alarmSource;

    private String tenantId;

    /**
     * occurrenceTime is a Long, so it stays null when no time is set; unboxing it to long would
     * then throw.
     */
    private Long occurrenceTime;

    private Map<String, Object> param;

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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public Long getOccurrenceTime() {
        return occurrenceTime;
    }

    public void setOccurrenceTime(Long occurrenceTime) {
        this.occurrenceTime = occurrenceTime;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    /**
     * The given Map is stored by reference, not copied, so later changes to that map show through
     * getParam.
     */
    public void setParam(Map<String, Object> param) {
        this.param = param;
    }
}

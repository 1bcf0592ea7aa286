/*
 * Adds an alarm code to the inherited disposal counters, so each instance holds the counts for one
 * alarm code.
 */
package com.valdanix.platform.ans.dto;

/**
 * 按 alarmCode 统计处置数据
 *
 */
public class AlarmCodeDisposeCount extends AlarmDisposeCount {
    /**
     * 报警编码
     */
    private String alarmCode;

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }
}

/*
 * Carries one alarm source's disposal counts together with a list of per-alarm-code counts of the
 * same kind, so code-level results nest under their source.
 */
package com.valdanix.platform.ans.dto;

import java.util.List;

/**
 * 按  alarmSource 统计处置数据
 *
 */
public class AlarmSourceSummaryCount extends AlarmDisposeCount {
    /**
     * alarmCode 维度统计
     */
    private List<AlarmCodeDisposeCount> summary;
    /**
     * 报警源
     */
    private String alarmSource;

    public List<AlarmCodeDisposeCount> getSummary() {
        return summary;
    }

    public void setSummary(List<AlarmCodeDisposeCount> summary) {
        this.summary = summary;
    }

    public String getAlarmSource() {
        return alarmSource;
    }

    public void setAlarmSource(String alarmSource) {
        this.alarmSource = alarmSource;
    }
}

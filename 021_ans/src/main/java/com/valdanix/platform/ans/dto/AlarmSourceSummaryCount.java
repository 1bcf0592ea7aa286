/*
 * Swagger-documented data holder that adds an alarm-source label and a list of per-code count
 * entries to whatever fields it inherits from AlarmDisposeCount.
 */
package com.valdanix.platform.ans.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(description = "报警源分类汇总")
public class AlarmSourceSummaryCount extends AlarmDisposeCount {

    @ApiModelProperty(value = "报警源")
    private String alarmSource;
    @ApiModelProperty(value = "汇总信息")
    private List<AlarmCodeDisposeCount> summary;

    public List<AlarmCodeDisposeCount> getSummary() {
        return summary;
    }

    /**
     * Keeps the given list reference as is, with no copy or null check, so getSummary returns
     * exactly what was set.
     */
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

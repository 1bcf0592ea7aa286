/*
 * Adds an alarm source string to the statistics inherited from AlarmCodeDisposeCount, so each
 * count row also names the alarm source it belongs to.
 */
package com.valdanix.platform.ans.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "报警源计数统计")
public class AlarmSourceDisposeCount extends AlarmCodeDisposeCount {
    @ApiModelProperty("报警源")
    private String alarmSource;

    public String getAlarmSource() {
        return alarmSource;
    }

    public void setAlarmSource(String alarmSource) {
        this.alarmSource = alarmSource;
    }
}

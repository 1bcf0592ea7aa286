package com.valdanix.platform.device.cloud.web.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One page of threshold alarm rules as the back office shows them, with the total count of the query.
 */
public class ThresholdAlarmRulesDto implements Serializable {

    private Long count;

    private List<ThresholdAlarmRuleDto> thresholdAlarmRules;

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public List<ThresholdAlarmRuleDto> getThresholdAlarmRules() {
        return thresholdAlarmRules;
    }

    public void setThresholdAlarmRules(List<ThresholdAlarmRuleDto> thresholdAlarmRules) {
        this.thresholdAlarmRules = thresholdAlarmRules;
    }
}

package com.valdanix.platform.device.cloud.web.dto;

import java.io.Serializable;
import java.util.List;

/**
 * One page of event alarm rules as the back office shows them, with the total count of the query.
 */
public class EventAlarmRulesDto implements Serializable {

    private Long count;

    private List<EventAlarmRuleDto> eventAlarmRules;

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public List<EventAlarmRuleDto> getEventAlarmRules() {
        return eventAlarmRules;
    }

    public void setEventAlarmRules(List<EventAlarmRuleDto> eventAlarmRules) {
        this.eventAlarmRules = eventAlarmRules;
    }
}

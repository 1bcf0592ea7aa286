package com.valdanix.platform.dis.dto.filter.warn;

import com.valdanix.platform.dis.dto.filter.alarm.AlarmRuleRtInstFilterDto;

/**
 * Description：WarningRuleSummaryInstFilterDto
 */
public class WarningRuleSummaryInstFilterDto extends AlarmRuleRtInstFilterDto {
}

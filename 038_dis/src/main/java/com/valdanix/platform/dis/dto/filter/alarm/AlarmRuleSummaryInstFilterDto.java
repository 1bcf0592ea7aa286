package com.valdanix.platform.dis.dto.filter.alarm;

/**
 * 报警规则汇总-关联过滤器Dto（云端）
 */
public class AlarmRuleSummaryInstFilterDto extends AlarmRuleRtInstFilterDto {

}

package com.valdanix.platform.dis.dto.alarm;

/**
 * 具体关联的报警规则，汇总（云端）
 */
public class AlarmRuleSummaryInstDto extends AlarmRuleRtInstDto {

}

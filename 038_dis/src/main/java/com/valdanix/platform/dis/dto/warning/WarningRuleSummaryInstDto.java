package com.valdanix.platform.dis.dto.warning;

import com.valdanix.platform.dis.dto.alarm.AlarmRuleRtInstDto;

/**
 * Description：WarningRuleSummaryInstDto 汇总告警规则实例
 */
public class WarningRuleSummaryInstDto extends AlarmRuleRtInstDto {
    // 直接使用父类
}

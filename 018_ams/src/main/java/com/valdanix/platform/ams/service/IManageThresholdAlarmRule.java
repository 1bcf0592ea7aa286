package com.valdanix.platform.ams.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;

import java.math.BigDecimal;

/**
 * 阈值告警规则管理
 */
public interface IManageThresholdAlarmRule {

    /**
     * 新增阈值告警规则
     * @param thresholdAlarmRule 新增阈值告警规则
     */
    Result<?> addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRule);

    /**
     * 删除阈值告警规则
     * @param id 阈值告警规则ID
     */
    Result<String> deleteThresholdAlarmRule(Long id);

    /**
     * 修改阈值告警规则
     * @param id 阈值告警规则ID
     * @param alarmLevel 告警级别
     * @param status 状态
     * @param threshold 阈值
     */
    Result<String> modifyThresholdAlarmRule(Long id, Integer alarmLevel, Integer status, BigDecimal threshold);

    /**
     * 查询阈值告警规则
     * @param id 阈值告警规则ID
     * @return ThresholdAlarmRuleDto
     */
    Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(Long id);

    /**
     * 分页查询阈值告警规则
     * @param paramsStr 查询参数
     * @param sortFieldStr 排序字段
     * @param pageNo 页码
     * @param pageSize 每页展示个数
     * @return ThresholdAlarmRulesDto
     */
    Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String paramsStr, String sortFieldStr, Integer pageNo, Integer pageSize);
}

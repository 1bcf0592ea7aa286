package com.valdanix.platform.ams.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;

/**
 * 事件告警规则管理
 */
public interface IManageEventAlarmRule {

    /**
     * 新增告警规则
     * @param eventAlarmRule 新增事件告警规则
     */
    Result<?> addEventAlarmRule(EventAlarmRuleDto eventAlarmRule);

    /**
     * 删除告警规则
     * @param id 告警规则ID
     */
    Result<String> deleteEventAlarmRule(Long id);

    /**
     * 修改事件告警规则
     * @param id 告警规则ID
     * @param alarmLevel 告警级别
     * @param status     状态
     */
    Result<String> modifyEventAlarmRule(Long id, Integer alarmLevel, Integer status);

    /**
     * 查询告警规则
     * @param id 告警规则ID
     * @return EventAlarmRuleDto
     */
    Result<EventAlarmRuleDto> findEventAlarmRule(Long id);

    /**
     * 分页查询告警规则
     * @param paramsStr 查询参数
     * @param sortFieldStr 排序字段
     * @param pageNo 页码
     * @param pageSize 每页展示个数
     * @return EventAlarmRulesDto
     */
    Result<EventAlarmRulesDto> findEventAlarmRulePage(String paramsStr, String sortFieldStr, Integer pageNo, Integer pageSize);
}

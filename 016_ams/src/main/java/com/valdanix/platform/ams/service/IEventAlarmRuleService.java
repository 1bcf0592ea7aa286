package com.valdanix.platform.ams.service;

import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;

import java.util.List;

/**
 * 事件告警规则服务接口类
 *
 */
public interface IEventAlarmRuleService {

    /**
     * 添加事件告警规则
     *
     * @param eventAlarmRuleDto 事件告警规则Dto类
     * @return 事件告警规则id
     */
    public Long addEventAlarmRule(EventAlarmRuleDto eventAlarmRuleDto);

    /**
     * 删除事件告警规则
     *
     * @param id 事件告警规则id
     * @return 是否删除成功
     */
    public Boolean deleteEventAlarmRule(Long id);

    /**
     * 修改事件告警规则
     *
     * @param eventAlarmRuleDto 事件告警规则Dto类
     * @return 是否修改成功
     */
    public Boolean modifyEventAlarmRule(EventAlarmRuleDto eventAlarmRuleDto);

    /**
     * 查找事件告警规则
     *
     * @param id 事件告警规则id
     * @return 事件告警规则
     */
    public EventAlarmRuleDto findEventAlarmRule(Long id);

    /**
     * 分页查找事件告警规则
     *
     * @param tenantId 租户Id
     * @param code 规则代码
     * @param pageNum 页码
     * @param pageSize 分页大小
     * @return 事件告警规则列表
     */
    public EventAlarmRulesDto findEventAlarmRulePage(String tenantId, String code, Integer pageNum, Integer pageSize);

    /**
     * 查找点位事件告警规则
     *
     * @param resourceId 资源id
     * @return 事件告警规则列表
     */
    public List<EventAlarmRuleDto> findEventAlarmRuleByResource(Long resourceId);
}

package com.valdanix.platform.ams.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;

import java.util.List;

/**
 * @function 事件报警规则管理接口
 */
public interface IEventAlarmRuleManagement {

    /**
     * @function 添加事件报警策略
     */
    public Result<String> addEventAlarmRule(EventAlarmRuleDto eventAlarmRuleDto);

    /**
     * @function 删除事件报警策略
     */
    public Result<String> deleteEventAlarmRule(Long id);

    /**
     * @function 修改事件报警策略
     */
    public Result<String> modifyEventAlarmRule(Long id,Integer timeCycle,Integer timeUnit);

    /**
     * @function 查询事件报警策略
     */
    public Result<EventAlarmRuleDto> findEventAlarmRule(Long id);

    /**
     * @function 查询事件报警策略(分页)
     */
    public Result<List<EventAlarmRuleDto>> findEventAlarmRulePage(String serviceName,String type,Integer pageIndex,Integer pageSize);
}

package com.valdanix.platform.ams.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;

import java.math.BigDecimal;
import java.util.List;

/**
 * @function 阈值报警规则管理接口
 */
public interface IThresholdAlarmRuleManagement {

    /**
     * @function 添加阈值报警策略
     */
    public Result<String> addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRuleDto);

    /**
     * @function 删除阈值报警策略
     */
    public Result<String> deleteThresholdAlarmRule(Long id);

    /**
     * @function 修改阈值报警策略
     */
    public Result<String> modifyThresholdAlarmRule(Long id,Integer timeCycle,Integer timeUnit,BigDecimal threshold);

    /**
     * @function 查询阈值报警策略
     */
    public Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(Long id);

    /**
     * @function 查询阈值报警策略(分页)
     */
    public Result<List<ThresholdAlarmRuleDto>> findThresholdAlarmRulePage(String serviceName,String resource,Integer pageIndex,Integer pageSize);
}

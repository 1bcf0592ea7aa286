package com.valdanix.platform.ams.service;

import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;

import java.util.List;

/**
 * 阈值告警管理服务接口类
 *
 */
public interface IThresholdAlarmRuleService {

    /**
     * 添加阈值告警规则
     *
     * @param thresholdAlarmRuleDto 阈值告警规则Dto类
     * @return 阈值告警规则Id
     */
    public Long addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRuleDto);

    /**
     * 删除阈值告警规则
     *
     * @param resourceId 阈值告警规则id
     * @return 是否删除成功
     */
    public Boolean deleteThresholdAlarmRule(Long resourceId);

    /**
     * 修改阈值告警规则
     *
     * @param thresholdAlarmRuleDto 阈值告警规则Dto类
     * @return 是否修改成功
     */
    public Boolean modifyThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRuleDto);

    /**
     * 查找阈值告警规则
     *
     * @param resourceId 阈值告警规则id
     * @return 阈值告警规则
     */
    public ThresholdAlarmRuleDto findThresholdAlarmRule(Long resourceId);

    /**
     * 分页查找阈值告警规则
     *
     * @param tenantId 租户Id
     * @param factorCode 因子代码
     * @param pageNum 页码
     * @param pageSize 分页大小
     * @return 阈值告警规则列表
     */
    public ThresholdAlarmRulesDto findThresholdAlarmRulePage(String tenantId, String factorCode, Integer pageNum, Integer pageSize);

    /**
     * 查找点位阈值告警规则列表
     *
     * @param resourceId 资源id
     * @return 资源阈值告警规则列表
     */
    public List<ThresholdAlarmRuleDto> findThresholdAlarmRuleByResource(Long resourceId);
}

/*
 * Exposes HTTP endpoints under /ams/thresholdAlarmRule to add, delete, modify, fetch and page
 * threshold alarm rules. Each handler binds its inputs and passes them straight to the injected
 * IManageThresholdAlarmRule, returning that service's Result as the body. Unlike event rules,
 * modification here requires a numeric threshold while the time cycle and unit are optional, so a
 * caller can change the threshold alone. Binding failures and service exceptions become failed
 * Results through ControllerInterceptor.
 */
package com.valdanix.platform.ams.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.ams.service.IManageThresholdAlarmRule;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 阈值告警规则相关请求控制器
 */
@RequestMapping("/ams/thresholdAlarmRule")
@RestController
public class ThresholdAlarmRuleController {

    /**
     * Spring injects the service bean here, and all endpoints below delegate to it.
     */
    @Autowired
    private IManageThresholdAlarmRule manageThresholdAlarmRule;

    /**
     * 新增阈值告警规则
     * @param thresholdAlarmRule 待新增的阈值告警规则信息
     * @return Result<?>
     */
    @RequestMapping(value = "/addThresholdAlarmRule", method = RequestMethod.POST)
    public Result<?> addThresholdAlarmRule(@RequestBody ThresholdAlarmRuleDto thresholdAlarmRule) {
        // The JSON body is required. Spring rejects a missing body before delegation.
        return manageThresholdAlarmRule.addThresholdAlarmRule(thresholdAlarmRule);
    }

    /**
     * 根据id 删除告警阈值规则
     * @param id 阈值告警规则id
     * @return Result<String>
     */
    @RequestMapping(value = "/deleteThresholdAlarmRuleById", method = RequestMethod.GET)
    public Result<String> deleteThresholdAlarmRule(@RequestParam(value = "id") Long id) {
        // Deletion uses GET with a required id.
        return manageThresholdAlarmRule.deleteThresholdAlarmRule(id);
    }

    /**
     * 根据id 修改阈值告警规则
     * @param id 阈值告警规则id
     * @param timeCycle 告警时间周期，单位由timeUnit决定
     * @param timeUnit  告警时间单位
     * @param threshold 阈值数值
     * @return Result<String>
     */
    @RequestMapping(value = "/modifyThresholdAlarmRule", method = RequestMethod.GET)
    public Result<String> modifyThresholdAlarmRule(@RequestParam(value = "id") Long id,
                                                   @RequestParam(value = "timeCycle", required = false) Integer timeCycle,
                                                   @RequestParam(value = "timeUnit", required = false) Integer timeUnit,
                                                   @RequestParam(value = "threshold") BigDecimal threshold) {
        // timeCycle and timeUnit arrive as null when omitted, so the service must treat null as
        // "leave unchanged" or handle it in some other way. threshold is required and is parsed as
        // a BigDecimal, so "12.50" keeps scale 2, while non-numeric text fails conversion and
        // returns a SERVER_ERROR Result.
        return manageThresholdAlarmRule.modifyThresholdAlarmRule(id, timeCycle, timeUnit, threshold);
    }

    /**
     * 根据id 获取阈值告警规则
     * @param id 阈值告警规则id
     * @return Result<ThresholdAlarmRuleDto>
     */
    @RequestMapping(value = "/findThresholdAlarmRuleById", method = RequestMethod.GET)
    public Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(@RequestParam(value = "id") Long id) {
        // This looks up a single threshold rule by id.
        return manageThresholdAlarmRule.findThresholdAlarmRule(id);
    }

    /**
     * 阈值告警规则列表分页显示
     * @param code 告警规则编码
     * @param tenantId 企业id
     * @param pageNum 页码
     * @param pageSize 每页数
     * @return Result<ThresholdAlarmRulesDto>
     */
    @RequestMapping(value = "/findThresholdAlarmRulePage", method = RequestMethod.GET)
    public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(@RequestParam(value = "code", required = false) String code,
                                                                     @RequestParam(value = "tenantId") String tenantId,
                                                                     @RequestParam(value = "pageNum") Integer pageNum,
                                                                     @RequestParam(value = "pageSize") Integer pageSize) {
        // code is optional and is passed as null when absent. The other three parameters are
        // required, and their ranges are left to the service.
        return manageThresholdAlarmRule.findThresholdAlarmRulePage(code, tenantId, pageNum, pageSize);
    }

}

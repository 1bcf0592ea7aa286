/*
 * Exposes HTTP endpoints under /ams/eventAlarmRule to add, delete, modify, fetch and page event
 * alarm rules. Every handler binds its request data and delegates directly to the injected
 * IManageEventAlarmRule, returning that service's Result unchanged. Modification touches only the
 * time cycle and time unit, and is reached with GET query parameters rather than a body. Failed
 * binding of a required parameter, as well as any exception the service throws, is converted into
 * a failed Result by ControllerInterceptor.
 */
package com.valdanix.platform.ams.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.service.IManageEventAlarmRule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 事件告警规则相关请求控制器
 */
@RequestMapping("/ams/eventAlarmRule")
@RestController
public class EventAlarmRuleController {

    /**
     * Spring injects the service bean here, and each endpoint delegates to it.
     */
    @Autowired
    private IManageEventAlarmRule manageEventAlarmRule;

    /**
     * 新增事件告警规则
     * @param eventAlarmRule 待新增的事件告警规则信息
     * @return Result<?>
     */
    @RequestMapping(value = "/addEventAlarmRule", method = RequestMethod.POST)
    public Result<?> addEventAlarmRule(@RequestBody EventAlarmRuleDto eventAlarmRule) {
        // The rule arrives as a JSON body. A missing body fails binding before the service is
        // called.
        return manageEventAlarmRule.addEventAlarmRule(eventAlarmRule);
    }

    /**
     * 根据id 删除事件告警规则
     * @param id 事件告警规则id
     * @return Result<String>
     */
    @RequestMapping(value = "/deleteEventAlarmRuleById", method = RequestMethod.GET)
    public Result<String> deleteEventAlarmRule(@RequestParam(value = "id") Long id) {
        // Deletion uses GET, and id is required.
        return manageEventAlarmRule.deleteEventAlarmRule(id);
    }

    /**
     * 根据id 修改事件告警规则
     * @param id 事件告警规则id
     * @param timeCycle 告警时间周期，单位由timeUnit决定
     * @param timeUnit  告警时间单位
     * @return Result<String>
     */
    @RequestMapping(value = "/modifyEventAlarmRule", method = RequestMethod.GET)
    public Result<String> modifyEventAlarmRule(@RequestParam(value = "id") Long id,
                                               @RequestParam(value = "timeCycle") Integer timeCycle,
                                               @RequestParam(value = "timeUnit") Integer timeUnit) {
        // Both timeCycle and timeUnit are required, so this route always sends a complete pair to
        // the service. For example, timeCycle=5 with some timeUnit value means five of whatever
        // unit that value represents.
        return manageEventAlarmRule.modifyEventAlarmRule(id, timeCycle, timeUnit);
    }

    /**
     * 根据id 获取事件告警规则
     * @param id 事件告警规则id
     * @return Result<EventAlarmRuleDto>
     */
    @RequestMapping(value = "/findEventAlarmRuleById", method = RequestMethod.GET)
    public Result<EventAlarmRuleDto> findEventAlarmRule(@RequestParam(value = "id") Long id) {
        // This looks up a single rule by its id.
        return manageEventAlarmRule.findEventAlarmRule(id);
    }

    /**
     * 事件告警规则列表分页显示
     * @param code 告警规则编码
     * @param tenantId 企业id
     * @param pageNum 页码
     * @param pageSize 每页数
     * @return Result<EventAlarmRulesDto>
     */
    @RequestMapping(value = "/findEventAlarmRulePage", method = RequestMethod.GET)
    public Result<EventAlarmRulesDto> findEventAlarmRulePage(@RequestParam(value = "code", required = false) String code,
                                                             @RequestParam(value = "tenantId") String tenantId,
                                                             @RequestParam(value = "pageNum") Integer pageNum,
                                                             @RequestParam(value = "pageSize") Integer pageSize) {
        // code is optional and arrives as null when omitted, which lets the service skip that
        // filter. tenantId, pageNum and pageSize are required.
        return manageEventAlarmRule.findEventAlarmRulePage(code, tenantId, pageNum, pageSize);
    }

}

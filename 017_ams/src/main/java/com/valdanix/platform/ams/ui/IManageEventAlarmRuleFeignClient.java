/*
 * Declares a Feign client for the "ams" service that re-declares the IManageEventAlarmRule
 * operations as HTTP calls under /ams/eventAlarmRule. Add sends the rule as a JSON body, while
 * every other call sends its arguments as query parameters. Failed calls go to
 * ManageEventAlarmRuleFallCallback, which returns the shared failure Result.
 */
package com.valdanix.platform.ams.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.service.IManageEventAlarmRule;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * contextId separates this client's bean from the other clients that share the "ams" service name.
 */
@FeignClient(name = "ams", contextId = "IManageEventAlarmRuleFeignClient", fallback = ManageEventAlarmRuleFallCallback.class)
public interface IManageEventAlarmRuleFeignClient extends IManageEventAlarmRule{
    @PostMapping(value = "/ams/eventAlarmRule/addEventAlarmRule")
    public Result<?> addEventAlarmRule(@RequestBody EventAlarmRuleDto eventAlarmRule);

    @GetMapping(value = "/ams/eventAlarmRule/deleteEventAlarmRuleById")
    public Result<String> deleteEventAlarmRule(@RequestParam("id") Long id);

    /**
     * Modification is a GET whose id, timeCycle and timeUnit are all required query parameters, so
     * a change is sent as, for example, ?id=5&timeCycle=10&timeUnit=1.
     */
    @GetMapping(value = "/ams/eventAlarmRule/modifyEventAlarmRule")
    public Result<String> modifyEventAlarmRule(@RequestParam("id") Long id, @RequestParam("timeCycle") Integer timeCycle, @RequestParam("timeUnit") Integer timeUnit);

    @GetMapping(value = "/ams/eventAlarmRule/findEventAlarmRuleById")
    public Result<EventAlarmRuleDto> findEventAlarmRule(@RequestParam("id") Long id);

    /**
     * code is the only parameter not marked required, so a page can be requested with just
     * tenantId, pageNum and pageSize.
     */
    @GetMapping(value = "/ams/eventAlarmRule/findEventAlarmRulePage")
    public Result<EventAlarmRulesDto> findEventAlarmRulePage(@RequestParam(value = "code", required = false) String code, @RequestParam("tenantId") String tenantId,
                                                             @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize);
}

/*
 * Declares the remote calls for event alarm rules that go to the ams service. Feign maps each
 * method of the inherited service interface onto the path shown. Adding posts the rule as a JSON
 * body. Delete, modify and the lookups are GETs with query parameters.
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
 * Shares the service name ams with the other clients, and the distinct contextId keeps their Feign
 * configurations separate. Failed calls are routed to the fallback class named here.
 */
@FeignClient(name = "ams", contextId = "manageEventAlarmRuleFeignClient", fallback = ManageAlarmResourceFallCallback.class)
public interface IManageEventAlarmRuleFeignClient extends IManageEventAlarmRule {
    @Override
    @PostMapping(value = "/ams/eventAlarmRule/addEventAlarmRule")
    Result<?> addEventAlarmRule(@RequestBody EventAlarmRuleDto eventAlarmRuleDto);

    @Override
    @GetMapping(value = "/ams/eventAlarmRule/deleteEventAlarmRuleById")
    Result<String> deleteEventAlarmRule(@RequestParam("id") Long id);

    /**
     * Modification sends only the id, the time cycle and the time unit, and all three are
     * required. No other rule field can be changed through this call.
     */
    @Override
    @GetMapping(value = "/ams/eventAlarmRule/modifyEventAlarmRule")
    Result<String> modifyEventAlarmRule(@RequestParam("id") Long id,
                                        @RequestParam("timeCycle") Integer timeCycle,
                                        @RequestParam("timeUnit") Integer timeUnit);

    @Override
    @GetMapping(value = "/ams/eventAlarmRule/findEventAlarmRuleById")
    Result<EventAlarmRuleDto> findEventAlarmRule(@RequestParam("id") Long id);

    /**
     * The code filter is the only optional parameter here, so a caller may leave it null. The
     * tenantId, pageNum and pageSize parameters must always be supplied.
     */
    @Override
    @GetMapping(value = "/ams/eventAlarmRule/findEventAlarmRulePage")
    Result<EventAlarmRulesDto> findEventAlarmRulePage(@RequestParam(value = "code", required = false) String code,
                                                      @RequestParam("tenantId") String tenantId,
                                                      @RequestParam("pageNum") Integer pageNum,
                                                      @RequestParam("pageSize") Integer pageSize);
}

/*
 * Declares the remote calls for threshold alarm rules that go to the ams service. It has the same
 * shape as the event rule client, with one addition: a threshold value. Feign maps each method of
 * the inherited service interface onto the path shown. Adding posts a JSON body, and the remaining
 * calls are GETs with query parameters.
 */
package com.valdanix.platform.ams.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.ams.service.IManageThresholdAlarmRule;

import java.math.BigDecimal;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * A separate contextId lets this client share the service name ams with the others without their
 * Feign contexts clashing. Failed calls go to the named fallback class.
 */
@FeignClient(name = "ams", contextId = "manageThresholdAlarmRuleFeignClient", fallback = ManageAlarmResourceFallCallback.class)
public interface IManageThresholdAlarmRuleFeignClient extends IManageThresholdAlarmRule {
    @Override
    @PostMapping(value = "/ams/thresholdAlarmRule/addThresholdAlarmRule")
    Result<?> addThresholdAlarmRule(@RequestBody ThresholdAlarmRuleDto thresholdAlarmRuleDto);

    @Override
    @GetMapping(value = "/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById")
    Result<String> deleteThresholdAlarmRule(@RequestParam("id") Long id);

    /**
     * In the event rule client, time cycle and time unit are required, but here they are optional
     * while the threshold is required. The BigDecimal threshold is sent as text in the query
     * string, for example threshold=12.5.
     */
    @Override
    @GetMapping(value = "/ams/thresholdAlarmRule/modifyThresholdAlarmRule")
    Result<String> modifyThresholdAlarmRule(@RequestParam("id") Long id,
                                            @RequestParam(value = "timeCycle", required = false) Integer timeCycle,
                                            @RequestParam(value = "timeUnit", required = false) Integer timeUnit,
                                            @RequestParam("threshold") BigDecimal threshold);

    @Override
    @GetMapping(value = "/ams/thresholdAlarmRule/findThresholdAlarmRuleById")
    Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(@RequestParam("id") Long id);

    /**
     * Paging works as in the event rule client: an optional code filter, plus a required tenant,
     * page number and page size. The page comes back as a ThresholdAlarmRulesDto inside a Result.
     */
    @Override
    @GetMapping(value = "/ams/thresholdAlarmRule/findThresholdAlarmRulePage")
    Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(@RequestParam(value = "code", required = false) String code,
                                                              @RequestParam("tenantId") String tenantId,
                                                              @RequestParam("pageNum") Integer pageNum,
                                                              @RequestParam("pageSize") Integer pageSize);
}

/*
 * Declares a Feign client for the "ams" service that re-declares the IManageThresholdAlarmRule
 * operations as HTTP calls under /ams/thresholdAlarmRule. It follows the same pattern as the
 * event-rule client but adds a BigDecimal threshold to modification. Add posts a JSON body, and
 * the other calls use query parameters. Failed calls go to ManageThresholdAlarmRuleFallCallback,
 * which returns the shared failure Result for every method.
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
 * contextId keeps this bean distinct from the other "ams" clients, because they share one service
 * name.
 */
@FeignClient(name = "ams", contextId = "IManageThresholdAlarmRuleFeignClient", fallback = ManageThresholdAlarmRuleFallCallback.class)
public interface IManageThresholdAlarmRuleFeignClient extends IManageThresholdAlarmRule{

    @PostMapping(value = "/ams/thresholdAlarmRule/addThresholdAlarmRule")
    public Result<?> addThresholdAlarmRule(@RequestBody ThresholdAlarmRuleDto thresholdAlarmRuleDto);

    @GetMapping(value = "/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById")
    public Result<String> deleteThresholdAlarmRule(@RequestParam("id") Long id);

    /**
     * Unlike the event-rule client, timeCycle and timeUnit are optional here, while id and
     * threshold are required. A threshold-only change therefore looks like ?id=5&threshold=12.5.
     */
    @GetMapping(value = "/ams/thresholdAlarmRule/modifyThresholdAlarmRule")
    public Result<String> modifyThresholdAlarmRule(@RequestParam("id") Long id,
                                                   @RequestParam(value = "timeCycle", required = false) Integer timeCycle,
                                                   @RequestParam(value = "timeUnit", required = false) Integer timeUnit,
                                                   @RequestParam("threshold") BigDecimal threshold);
    /**
     * This lookup and the delete above both key on the same id query parameter.
     */
    @GetMapping(value = "/ams/thresholdAlarmRule/findThresholdAlarmRuleById")
    public Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(@RequestParam("id") Long id);

    /**
     * Only code may be left out, so tenantId, pageNum and pageSize must be supplied on every page
     * request.
     */
    @GetMapping(value = "/ams/thresholdAlarmRule/findThresholdAlarmRulePage")
    public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(@RequestParam(value = "code", required = false) String code, @RequestParam("tenantId") String tenantId,
                                                                     @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize);
}

/*
 * Turns calls on IAlarmManagementService into HTTP requests to the service registered as
 * device-cloud, through a Spring Cloud OpenFeign client, covering alarm resources, event alarm
 * rules and threshold alarm rules. Every method sends the tenant id as a tenantId query parameter.
 * The add methods post their DTO as a JSON body, while the delete, modify and find methods put
 * everything in the query string of a GET request. Paged lookups take pageNum and pageSize and
 * return a wrapper DTO. AlarmManagementFallCallback is named as the fallback Feign uses when a
 * call fails and fallbacks are enabled.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.device.cloud.IAlarmManagementService;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The contextId must differ from those of the other clients that share the name device-cloud,
 * because Spring registers one client configuration per context id and two clients with the same
 * id would clash at startup.
 */
@FeignClient(name = "device-cloud", contextId = "IAlarmManagementFeignClient", fallback = AlarmManagementFallCallback.class)
public interface IAlarmManagementFeignClient extends IAlarmManagementService {
    /**
     * Posts the resource as the request body and returns Result<?>, so this signature does not fix
     * the payload type of a successful add.
     */
    @Override
    @PostMapping("/device/cloud/ams/alarmResource/addAlarmResource")
    Result<?> addAlarmResource(@RequestParam("tenantId") String tenantId, @RequestBody AlarmResourceDto alarmResourceDto);
    
    @Override
    @GetMapping("/device/cloud/ams/alarmResource/deleteAlarmResourceById")
    Result<String> deleteAlarmResourceById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);
    
    @Override
    @GetMapping("/device/cloud/ams/alarmResource/findAlarmResourceById")
    Result<AlarmResourceDto> findAlarmResourceById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);
    
    /**
     * Looks a resource up by the pair deviceType and deviceCode rather than by id, and both are
     * required query parameters.
     */
    @Override
    @GetMapping("/device/cloud/ams/alarmResource/findAlarmResource")
    Result<AlarmResourceDto> findAlarmResource(@RequestParam("tenantId") String tenantId, @RequestParam("deviceType") String deviceType, @RequestParam("deviceCode") String deviceCode);
    
    @Override
    @GetMapping("/device/cloud/ams/alarmResource/findAllAlarmResource")
    Result<List<AlarmResourceDto>> findAllAlarmResource(@RequestParam("tenantId") String tenantId);
    
    @Override
    @GetMapping("/device/cloud/ams/alarmResource/findAlarmResourcePage")
    Result<AlarmResourcesDto> findAlarmResourcePage(@RequestParam("tenantId") String tenantId, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize);
    
    @Override
    @PostMapping("/device/cloud/ams/eventAlarmRule/addEventAlarmRule")
    Result<?> addEventAlarmRule(@RequestParam("tenantId") String tenantId, @RequestBody EventAlarmRuleDto eventAlarmRuleDto);
    
    @Override
    @GetMapping("/device/cloud/ams/eventAlarmRule/deleteEventAlarmRuleById")
    Result<String> deleteEventAlarmRuleById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);
    
    /**
     * Changes only the time window of an event rule, and both timeCycle and timeUnit are required
     * here, unlike in the threshold variant further down.
     */
    @Override
    @GetMapping("/device/cloud/ams/eventAlarmRule/modifyEventAlarmRuleById")
    Result<String> modifyEventAlarmRuleById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id, @RequestParam("timeCycle") Integer timeCycle, @RequestParam("timeUnit") Integer timeUnit);
    
    @Override
    @GetMapping("/device/cloud/ams/eventAlarmRule/findEventAlarmRuleById")
    Result<EventAlarmRuleDto> findEventAlarmRuleById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);
    
    /**
     * The code parameter is optional, and when it is null Feign leaves it out, so the request
     * carries only tenantId, pageNum and pageSize.
     */
    @Override
    @GetMapping("/device/cloud/ams/eventAlarmRule/findEventAlarmRulePage")
    Result<EventAlarmRulesDto> findEventAlarmRulePage(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize);
    
    @Override
    @PostMapping("/device/cloud/ams/thresholdAlarmRule/addThresholdAlarmRule")
    Result<?> addThresholdAlarmRule(@RequestParam("tenantId") String tenantId, @RequestBody ThresholdAlarmRuleDto thresholdAlarmRuleDto);
    
    @Override
    @GetMapping("/device/cloud/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById")
    Result<String> deleteThresholdAlarmRuleById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);
    
    /**
     * timeCycle and timeUnit may be null and are then left out of the query, while threshold is
     * required and is sent as the string form of the BigDecimal.
     */
    @Override
    @GetMapping("/device/cloud/ams/thresholdAlarmRule/modifyThresholdAlarmRuleById")
    Result<String> modifyThresholdAlarmRuleById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id, @RequestParam(value = "timeCycle", required = false) Integer timeCycle, @RequestParam(value = "timeUnit", required = false) Integer timeUnit, @RequestParam("threshold") BigDecimal threshold);

    @Override
    @GetMapping("/device/cloud/ams/thresholdAlarmRule/findThresholdAlarmRuleById")
    Result<ThresholdAlarmRuleDto> findThresholdAlarmRuleById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);
    /**
     * Uses the same paging shape as findEventAlarmRulePage, with an optional code filter, and
     * returns ThresholdAlarmRulesDto.
     */
    @Override
    @GetMapping("/device/cloud/ams/thresholdAlarmRule/findThresholdAlarmRulePage")
    Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(@RequestParam("tenantId") String tenantId, @RequestParam(value = "code", required = false) String code, @RequestParam("pageNum") Integer pageNum, @RequestParam("pageSize") Integer pageSize);
}

/*
 * Exposes alarm-management endpoints under /device/cloud/ams for three kinds of records: alarm
 * resources, event alarm rules and threshold alarm rules, each under its own path prefix. Every
 * handler binds its request values and forwards them, tenantId first, to the like-named
 * IAlarmManagementService method, returning that Result untouched. Only the three add endpoints
 * use POST with a JSON body; deletes, modifies and reads are all mapped to GET with query
 * parameters. Paging here is named pageNum and pageSize, unlike the pageIndex naming in
 * AlarmController.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.device.cloud.IAlarmManagementService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This tag text matches AlarmController's, so Swagger shows both controllers in one group.
 */
@RequestMapping("/device/cloud/ams")
@RestController
@Api(tags = "报警相关接口")
public class AlarmManagementController {

    /**
     * Startup fails unless Spring can resolve a single IAlarmManagementService bean. This
     * reference is the controller's only state.
     */
    @Autowired
    private IAlarmManagementService alarmManagementService;

    /**
     * The wildcard result type leaves the payload shape unspecified, so callers cannot rely on it
     * from this signature.
     */
    @RequestMapping(value = "/alarmResource/addAlarmResource", method = RequestMethod.POST)
    @ApiOperation(value = "增加资源")
    public Result<?> addAlarmResource(@RequestParam("tenantId") String tenantId,
                                               @RequestBody AlarmResourceDto alarmResource){
        // The resource DTO must be present as a JSON body; a missing or malformed body is rejected
        // with 400 before this call.
        return alarmManagementService.addAlarmResource(tenantId, alarmResource);
    }

    /**
     * Only GET reaches this delete, and id must parse as a Long.
     */
    @RequestMapping(value = "/alarmResource/deleteAlarmResourceById", method = RequestMethod.GET)
    @ApiOperation(value = "删除资源")
    public Result<String> deleteAlarmResourceById(@RequestParam("tenantId") String tenantId,
                                               @RequestParam("id") Long id){
        return alarmManagementService.deleteAlarmResourceById(tenantId, id);
    }

    @RequestMapping(value = "/alarmResource/findAlarmResourceById", method = RequestMethod.GET)
    @ApiOperation(value = "查找资源")
    public Result<AlarmResourceDto> findAlarmResourceById(@RequestParam("tenantId") String tenantId,
                                               @RequestParam("id") Long id){
        return alarmManagementService.findAlarmResourceById(tenantId, id);
    }

    /**
     * A resource is looked up by the pair of device type and device code. Both are required, and
     * the result is a single DTO rather than a list.
     */
    @RequestMapping(value = "/alarmResource/findAlarmResource", method = RequestMethod.GET)
    @ApiOperation(value = "查找资源")
    public Result<AlarmResourceDto> findAlarmResource(@RequestParam("tenantId") String tenantId,
                                                        @RequestParam("deviceType") String deviceType,
                                                      @RequestParam("deviceCode") String deviceCode){
        return alarmManagementService.findAlarmResource(tenantId, deviceType, deviceCode);
    }

    /**
     * Only tenantId is taken, with no paging, so the whole resource list comes back in one
     * response.
     */
    @RequestMapping(value = "/alarmResource/findAllAlarmResource", method = RequestMethod.GET)
    @ApiOperation(value = "查找资源")
    public Result<List<AlarmResourceDto>> findAllAlarmResource(@RequestParam("tenantId") String tenantId){
        return alarmManagementService.findAllAlarmResource(tenantId);
    }

    /**
     * The paged result comes wrapped in AlarmResourcesDto, not the QueryResult type used by
     * AlarmController.
     */
    @RequestMapping(value = "/alarmResource/findAlarmResourcePage", method = RequestMethod.GET)
    @ApiOperation(value = "查找资源")
    public Result<AlarmResourcesDto> findAlarmResourcePage(@RequestParam("tenantId") String tenantId,
                                                             @RequestParam("pageNum") Integer pageNum,
                                                             @RequestParam("pageSize") Integer pageSize){
        // pageNum and pageSize go to the service unchecked, so zero or negative values pass
        // straight through.
        return alarmManagementService.findAlarmResourcePage(tenantId, pageNum, pageSize);
    }

    @RequestMapping(value = "/eventAlarmRule/addEventAlarmRule", method = RequestMethod.POST)
    @ApiOperation(value = "增加事件报警规则")
    public Result<?> addEventAlarmRule(@RequestParam("tenantId") String tenantId,
                                          @RequestBody EventAlarmRuleDto eventAlarmRule){
        // The event rule body is forwarded as it was deserialized, with no checks here.
        return alarmManagementService.addEventAlarmRule(tenantId, eventAlarmRule);
    }

    @RequestMapping(value = "/eventAlarmRule/deleteEventAlarmRuleById", method = RequestMethod.GET)
    @ApiOperation(value = "删除事件报警规则")
    public Result<String> deleteEventAlarmRuleById(@RequestParam("tenantId") String tenantId,
                                               @RequestParam("id") Long id){
        return alarmManagementService.deleteEventAlarmRuleById(tenantId, id);
    }

    /**
     * For event rules, both timeCycle and timeUnit are required Integers. Omitting either, or
     * sending a non-numeric value, gives 400.
     */
    @RequestMapping(value = "/eventAlarmRule/modifyEventAlarmRuleById", method = RequestMethod.GET)
    @ApiOperation(value = "修改事件报警规则")
    public Result<String> modifyEventAlarmRuleById(@RequestParam("tenantId") String tenantId,
                                                   @RequestParam("id") Long id,
                                                   @RequestParam("timeCycle") Integer timeCycle,
                                                   @RequestParam("timeUnit") Integer timeUnit){
        // timeCycle and timeUnit are both Integer, so swapping them here would compile. The order
        // must follow the service signature.
        return alarmManagementService.modifyEventAlarmRuleById(tenantId, id, timeCycle, timeUnit);
    }

    @RequestMapping(value = "/eventAlarmRule/findEventAlarmRuleById", method = RequestMethod.GET)
    @ApiOperation(value = "查询事件报警规则")
    public Result<EventAlarmRuleDto> findEventAlarmRuleById(@RequestParam("tenantId") String tenantId,
                                                               @RequestParam("id") Long id){
        return alarmManagementService.findEventAlarmRuleById(tenantId, id);
    }

    /**
     * code is optional and arrives as null when omitted; the service decides what a null code
     * selects.
     */
    @RequestMapping(value = "/eventAlarmRule/findEventAlarmRulePage", method = RequestMethod.GET)
    @ApiOperation(value = "查找指定报警类型对应的事件报警规则")
    public Result<EventAlarmRulesDto> findEventAlarmRulePage(@RequestParam("tenantId") String tenantId,
                                                             @RequestParam(value="code",required = false) String code,
                                                             @RequestParam("pageNum") Integer pageNum,
                                                             @RequestParam("pageSize") Integer pageSize){
        return alarmManagementService.findEventAlarmRulePage(tenantId, code, pageNum, pageSize);
    }

    @RequestMapping(value = "/thresholdAlarmRule/addThresholdAlarmRule", method = RequestMethod.POST)
    @ApiOperation(value = "增加阈值报警规则")
    public Result<?> addThresholdAlarmRule(@RequestParam("tenantId") String tenantId,
                                                @RequestBody ThresholdAlarmRuleDto thresholdAlarmRule){
        // As with the other add endpoints, a missing or unreadable JSON body stops the request
        // with 400.
        return alarmManagementService.addThresholdAlarmRule(tenantId, thresholdAlarmRule);
    }

    /**
     * Threshold rules are deleted through GET with a required Long id, the same as event rules.
     */
    @RequestMapping(value = "/thresholdAlarmRule/deleteThresholdAlarmRuleById", method = RequestMethod.GET)
    @ApiOperation(value = "删除阈值报警规则")
    public Result<String> deleteThresholdAlarmRuleById(@RequestParam("tenantId") String tenantId,
                                                   @RequestParam("id") Long id){
        return alarmManagementService.deleteThresholdAlarmRuleById(tenantId, id);
    }

    /**
     * Unlike the event-rule modify, timeCycle and timeUnit are optional here and may reach the
     * service as null. threshold is required and parsed into a BigDecimal, so threshold=12.50
     * keeps scale 2.
     */
    @RequestMapping(value = "/thresholdAlarmRule/modifyThresholdAlarmRuleById", method = RequestMethod.GET)
    @ApiOperation(value = "修改阈值报警规则")
    public Result<String> modifyThresholdAlarmRuleById(@RequestParam("tenantId") String tenantId,
                                                   @RequestParam("id") Long id,
                                                   @RequestParam(value="timeCycle",required = false) Integer timeCycle,
                                                   @RequestParam(value="timeUnit",required = false) Integer timeUnit,
                                                   @RequestParam("threshold") BigDecimal threshold){
        // The two nullable Integers sit next to each other before threshold, so their order must
        // match the service method exactly.
        return alarmManagementService.modifyThresholdAlarmRuleById(tenantId, id, timeCycle, timeUnit, threshold);
    }

    @RequestMapping(value = "/thresholdAlarmRule/findThresholdAlarmRuleById", method = RequestMethod.GET)
    @ApiOperation(value = "查询阈值报警规则")
    public Result<ThresholdAlarmRuleDto> findThresholdAlarmRuleById(@RequestParam("tenantId") String tenantId,
                                                               @RequestParam("id") Long id){
        // The id must parse as a Long, or the request fails with 400 before this call.
        return alarmManagementService.findThresholdAlarmRuleById(tenantId, id);
    }

    /**
     * Same paging and optional-code rules as findEventAlarmRulePage, applied to threshold rules.
     */
    @RequestMapping(value = "/thresholdAlarmRule/findThresholdAlarmRulePage", method = RequestMethod.GET)
    @ApiOperation(value = "查找指定报警类型对应的阈值报警规则")
    public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(@RequestParam("tenantId") String tenantId,
                                                             @RequestParam(value="code",required = false) String code,
                                                             @RequestParam("pageNum") Integer pageNum,
                                                             @RequestParam("pageSize") Integer pageSize){
        // The service's Result, including any failure it reports, is returned without change.
        return alarmManagementService.findThresholdAlarmRulePage(tenantId, code, pageNum, pageSize);
    }

}

/*
 * Exposes alarm-type and alarm endpoints under /device/cloud/ans as thin HTTP adapters over
 * IAlarmService. Each handler binds its query parameters, plus a JSON body for the add and update
 * calls, and passes them in the same order to the like-named service method. It then returns that
 * Result unchanged, so any paging, filtering or checking beyond Spring's own binding happens in
 * the service. Every handler requires tenantId and passes it to the service as the first argument.
 * The only state is the injected service reference, which all requests share.
 */
package com.valdanix.platform.device.cloud.controller;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.device.cloud.IAlarmService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * AlarmManagementController uses the same tag text, so Swagger lists both controllers' operations
 * under one group.
 */
@RestController
@RequestMapping("/device/cloud/ans")
@Api(tags = "报警相关接口")
public class AlarmController {

    /**
     * Startup fails unless Spring can resolve a single IAlarmService bean for this field.
     */
    @Autowired
    private IAlarmService alarmService;

    /**
     * Only GET reaches this mapping, and all three parameters are required. A missing one, or a
     * page value that does not parse as an Integer, is rejected with 400 before the service runs.
     */
    @RequestMapping(value = "/findAllAlarmTypePage", method = RequestMethod.GET)
    @ApiOperation(value = "获取指定租户下的所有报警类型（分页）")
    public Result<QueryResult<AlarmType>> findAllAlarmTypePage(@RequestParam("tenantId") String tenantId,
                                             @RequestParam("pageIndex")Integer pageIndex,
                                             @RequestParam("pageSize") Integer pageSize){
        // No range check happens here, so zero or negative page values reach the service
        // unchanged.
        return alarmService.findAllAlarmTypePage(tenantId, pageIndex, pageSize);
    }

    /**
     * The id must parse as a Long; for example, id=abc fails binding with 400.
     */
    @RequestMapping(value = "/findAlarmTypeById", method = RequestMethod.GET)
    @ApiOperation(value = "根据ID获取报警类型")
    public Result<AlarmType> findAlarmTypeById(@RequestParam("tenantId") String tenantId,
                                               @RequestParam("id") Long id){
        return alarmService.findAlarmTypeById(tenantId, id);
    }

    /**
     * The result is a list, so callers must handle zero or several alarm types for one code.
     */
    @RequestMapping(value = "/findAlarmTypeByCode", method = RequestMethod.GET)
    @ApiOperation(value = "根据报警码查找报警类型")
    public Result<List<AlarmType>> findAlarmTypeByCode(@RequestParam("tenantId") String tenantId,
                                 @RequestParam("code") String code){
        return alarmService.findAlarmTypeByCode(tenantId, code);
    }

    /**
     * Spring binds either repeated or comma-separated values into codes. For example, codes=A1,B2
     * and codes=A1&codes=B2 both give ["A1","B2"].
     */
    @RequestMapping(value = "/findAlarmTypeByCodes", method = RequestMethod.GET)
    @ApiOperation(value = "根据报警码列表查找报警类型列表")
    public Result<List<AlarmType>> findAlarmTypeByCodes(@RequestParam("tenantId") String tenantId,
                                                       @RequestParam(value = "codes", required = false) String[] codes){
        // When codes is absent, null is passed to the service.
        return alarmService.findAlarmTypeByCodes(tenantId, codes);
    }

    /**
     * The alarm type arrives as a required JSON body; a missing or unparsable body is rejected
     * with 400.
     */
    @RequestMapping(value = "/addAlarmType", method = RequestMethod.POST)
    @ApiOperation(value = "新增报警类型")
    public Result<Long> addAlarmType(@RequestParam("tenantId") String tenantId,
                                    @RequestBody AlarmType alarmType){
        return alarmService.addAlarmType(tenantId, alarmType);
    }

    /**
     * The whole AlarmTypes object travels in one body, and the service's list of ids is returned
     * as it comes.
     */
    @RequestMapping(value = "/addAlarmTypes", method = RequestMethod.POST)
    @ApiOperation(value = "新增分级报警类型")
    public Result<List<Long>> addAlarmTypes(@RequestParam("tenantId") String tenantId,
                                            @RequestBody AlarmTypes alarmTypes){
        return alarmService.addAlarmTypes(tenantId, alarmTypes);
    }

    /**
     * The raw Result carries no declared payload type.
     */
    @RequestMapping(value = "/updateAlarmType", method = RequestMethod.POST)
    @ApiOperation(value = "更新报警类型")
    public Result updateAlarmType(@RequestParam("tenantId") String tenantId,
                                  @RequestBody AlarmType alarmType){
        return alarmService.updateAlarmType(tenantId, alarmType);
    }

    /**
     * Removal uses POST, but the id travels as a query parameter, not in the body.
     */
    @RequestMapping(value = "/removeAlarmType", method = RequestMethod.POST)
    @ApiOperation(value = "删除报警类型")
    public Result removeAlarmType(@RequestParam("tenantId") String tenantId,
                                  @RequestParam("id") Long id){
        return alarmService.removeAlarmType(tenantId, id);
    }

    @RequestMapping(value = "/findAlarmById", method = RequestMethod.GET)
    @ApiOperation(value = "获取报警详情")
    public Result<Alarm> findAlarmById(@RequestParam("tenantId") String tenantId,
                                       @RequestParam("id") Long id){
        return alarmService.findAlarmById(tenantId, id);
    }

    /**
     * alarmCodes and alarmSource are optional and arrive as null when omitted. The time bounds and
     * page values are required.
     */
    @RequestMapping(value = "/getCurrentAlarms", method = RequestMethod.GET)
    @ApiOperation(value = "分页获取指定租户的实时报警（指定时间段）")
    public Result<QueryResult<Alarm>> getCurrentAlarms(@RequestParam("tenantId") String tenantId,
                                                      @RequestParam(value = "alarmCodes", required = false) String[] alarmCodes,
                                                      @RequestParam("beginTime") Long beginTime,
                                                      @RequestParam("endTime") Long endTime,
                                                      @RequestParam(value = "alarmSource", required = false)String alarmSource,
                                                      @RequestParam("pageIndex") Integer pageIndex,
                                                      @RequestParam("pageSize") Integer pageSize){
        // beginTime and endTime are both Long, so swapping them here would still compile. The
        // argument order must match the service signature exactly.
        return alarmService.getCurrentAlarms(tenantId, alarmCodes, beginTime, endTime,
                alarmSource, pageIndex, pageSize);
    }

    /**
     * Same parameters and binding rules as getCurrentAlarms; only the service method called
     * differs.
     */
    @RequestMapping(value = "/getHistoryAlarms", method = RequestMethod.GET)
    @ApiOperation(value = "分页获取指定租户的历史报警（指定时间段）")
    public Result<QueryResult<Alarm>> getHistoryAlarms(@RequestParam("tenantId") String tenantId,
                                                      @RequestParam(value = "alarmCodes", required = false) String[] alarmCodes,
                                                      @RequestParam("beginTime") Long beginTime,
                                                      @RequestParam("endTime") Long endTime,
                                                      @RequestParam(value = "alarmSource", required = false)String alarmSource,
                                                      @RequestParam("pageIndex") Integer pageIndex,
                                                      @RequestParam("pageSize") Integer pageSize){
        return alarmService.getHistoryAlarms(tenantId, alarmCodes, beginTime, endTime,
                alarmSource, pageIndex, pageSize);
    }

    /**
     * Unlike the two endpoints above, this one takes several sources as an array. isDisposed is a
     * free-form String, not a boolean.
     */
    @RequestMapping(value = "/findAlarmMessage", method = RequestMethod.GET)
    @ApiOperation(value = "查询报警信息")
    public Result<QueryResult<Alarm>> findAlarmMessage(@RequestParam("tenantId") String tenantId,
                                           @RequestParam(value = "alarmCodes", required = false)String[] alarmCodes,
                                           @RequestParam("beginTime") Long beginTime,
                                           @RequestParam("endTime") Long endTime,
                                           @RequestParam(value = "alarmSources", required = false)String[] alarmSources,
                                           @RequestParam(value="isDisposed", required = false)String isDisposed,
                                           @RequestParam("pageIndex")Integer pageIndex,
                                           @RequestParam("pageSize")Integer pageSize,
                                            @RequestParam(defaultValue = "desc", required = false) String sort){
        // sort falls back to "desc" when omitted. It has no explicit name, so its query name comes
        // from the Java parameter name, and renaming that parameter changes the API.
        return alarmService.findAlarmMessage(tenantId, alarmCodes, beginTime, endTime,
                alarmSources, isDisposed, pageIndex, pageSize, sort);
    }

    /**
     * disposeDesc is optional and reaches the service as null when left out.
     */
    @RequestMapping(value = "/disposeAlarm", method = RequestMethod.POST)
    @ApiOperation(value = "处置报警")
    public Result disposeAlarm(@RequestParam("tenantId") String tenantId,
                               @RequestParam("id") Long id,
                               @RequestParam(value="disposeDesc", required = false)String disposeDesc){
        return alarmService.disposeAlarm(tenantId, id, disposeDesc);
    }

    /**
     * ids is required. For example, ids=1,2,3 binds to [1, 2, 3], and any non-numeric element
     * causes 400.
     */
    @RequestMapping(value = "/disposeAlarms", method = RequestMethod.POST)
    @ApiOperation(value = "批量处置报警")
    public Result disposeAlarms(@RequestParam("tenantId") String tenantId,
                                @RequestParam("ids") Long[] ids,
                                @RequestParam(value="disposeDesc", required = false)String disposeDesc){
        return alarmService.disposeAlarms(tenantId, ids, disposeDesc);
    }

    @RequestMapping(value = "/deleteAlarmById", method = RequestMethod.POST)
    @ApiOperation(value = "根据报警id删除报警信息")
    public Result<String> deleteAlarmById(@RequestParam("tenantId") String tenantId,
                                          @RequestParam("id") Long id){
        // The payload type is String here, unlike the untyped Result of the dispose endpoints.
        return alarmService.deleteAlarmById(tenantId, id);
    }

}

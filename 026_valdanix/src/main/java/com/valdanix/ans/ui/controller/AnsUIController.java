/*
 * Exposes the alarm and alarm-type operations to the UI over HTTP under /ans and relays each
 * request unchanged to the remote alarm service through the injected Feign client. The service's
 * Result is returned as the response. No method checks or transforms its input. Parameters without
 * annotations bind from query or form parameters by name and arrive as null when absent. When a
 * remote call falls back, the client returns null, and these methods pass that null straight back.
 */
package com.valdanix.ans.ui.controller;

import com.valdanix.ans.Alarm;
import com.valdanix.ans.AlarmType;
import com.valdanix.ans.ui.service.IAnsFeignClient;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报警UI
 */
@RestController
@RequestMapping(value="/ans")
public class AnsUIController {

    /**
     * Feign proxy generated from IAnsFeignClient; every controller method delegates to it, and the
     * controller itself holds no other state.
     */
    @Autowired
    private IAnsFeignClient client;

    @GetMapping(value = "countOfAlarmType")
    public Result<Integer> countOfAlarmType(String tenantId){
        return client.countOfAlarmType(tenantId);
    }

    /**
     * The UI path findAllAlarmType maps to the paged method; pageIndex and pageSize are forwarded
     * as given, with no defaults filled in when they are missing.
     */
    @GetMapping(value = "findAllAlarmType")
    public Result<QueryResult<AlarmType>> findAllAlarmTypeByPage(String tenantId, Integer pageIndex, Integer pageSize){
        return client.findAllAlarmTypeByPage(tenantId,pageIndex,pageSize);
    }

    @GetMapping(value = "findAlarmTypeById")
    public Result<AlarmType> findAlarmTypeById(Long id){
        return client.findAlarmTypeById(id);
    }

    @GetMapping(value = "findAlarmTypeByCode")
    public Result<?> findAlarmTypeByCode(String tenantId, String code){
        return client.findAlarmTypeByCode(tenantId,code);
    }

    /**
     * codes binds from the request's codes parameter, e.g. codes=A&codes=B gives the array
     * {"A","B"}, which is passed on as is.
     */
    @RequestMapping(value = "/findAlarmTypeByCodes", method = RequestMethod.GET)
    public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId,String[] codes){
        return client.findAlarmTypeByCodes(tenantId,codes);
    }

    @RequestMapping(value = "/addAlarmType",method = RequestMethod.POST)
    public Result<?> addAlarmType(@RequestBody AlarmType alarmType){
        return client.addAlarmType(alarmType);
    }

    /**
     * The map is forwarded as the JSON body; which keys it must contain is decided by the remote
     * service, not here.
     */
    @RequestMapping(value="/removeAlarmType",method=RequestMethod.POST)
    public Result<?> removeAlarmType(@RequestBody Map<String,Object> params){
        return client.removeAlarmType(params);
    }

    @RequestMapping(value="/updateAlarmType",method = RequestMethod.POST)
    public Result<?> updateAlarmType(@RequestBody AlarmType alarmType){
        return client.updateAlarmType(alarmType);
    }

    @RequestMapping(value="/findAlarmById",method = RequestMethod.GET)
    public Result<?> findAlarmById(Long id){
        return client.findAlarmById(id);
    }

    @RequestMapping(value = "/getCurrentAlarms",method = RequestMethod.GET)
    public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId,
                                                  String[] alarmCodes, Integer pageIndex, Integer pageSize,
                                                  String alarmSource,Long beginTime,Long endTime){
        // Arguments are passed by position in the client's order; beginTime and endTime are both
        // Long, so swapping them would still compile.
        return client.getCurrentAlarms(tenantId,alarmCodes,pageIndex,pageSize,alarmSource,beginTime,endTime);
    }

    @RequestMapping(value = "/getHistoryAlarms",method = RequestMethod.GET)
    public Result<?> getHistoryAlarms(String tenantId,String[] alarmCodes, Long beginTime,Long endTime,Integer pageIndex,Integer pageSize, String alarmSource){
        // The argument order differs from getCurrentAlarms: here the time range comes before
        // paging, matching the client's declaration.
        return client.getHistoryAlarms(tenantId,alarmCodes,beginTime,endTime,pageIndex,pageSize,alarmSource);
    }

    @RequestMapping(value = "/postAlarm",method=RequestMethod.POST)
    public Result postAlarm(@RequestBody Map<String,Object> params){
        return client.postAlarm(params);
    }

    @RequestMapping(value = "/disposeAlarm",method=RequestMethod.POST)
    public Result disposeAlarm(@RequestBody Map<String,Object> params){
        return client.disposeAlarm(params);
    }

    /**
     * GET and POST requests both land here, and both are forwarded through the GET-mapped
     * findAlarmMessage, never through findAlarmMessageP.
     */
    @RequestMapping(value = "/findAlarmMessage", method = {RequestMethod.GET,RequestMethod.POST})
    public Result<QueryResult<Alarm>> findAlarmMessage(String[] alarmCodes, String alarmSource, Long beginTime, Long endTime,
                                                  Integer pageIndex, Integer pageSize, String tenantId, String isDisposed){
        return client.findAlarmMessage(alarmCodes,alarmSource,beginTime,endTime,pageIndex,pageSize,tenantId,isDisposed);
    }

}

/*
 * Declares the HTTP calls to the service registered as ans; Spring Cloud Feign generates the
 * implementation that the controller injects. Each method maps to one remote endpoint under /ans.
 * Query parameters are named by @RequestParam, and POST bodies are sent as JSON from @RequestBody.
 * When a call falls back, the matching AnsFallCallback method answers instead. The produces and
 * consumes values become the request's Accept and Content-Type headers, so even GET calls send
 * Content-Type application/json.
 */
package com.valdanix.ans.ui.service;

import com.valdanix.ans.Alarm;
import com.valdanix.ans.AlarmType;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * name is the service id used to locate the remote instances; fallback ties this interface to
 * AnsFallCallback, which must implement it.
 */
@FeignClient(name = "ans", fallback = AnsFallCallback.class)
public interface IAnsFeignClient {

    /**
     * The tenantId argument is sent as the query parameter tenantId, e.g. tenantId=t1 gives
     * /ans/countOfAlarmType?tenantId=t1.
     */
    @RequestMapping(value = "/ans/countOfAlarmType", method = RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<Integer> countOfAlarmType(@RequestParam(value = "tenantId") String tenantId);

    /**
     * The remote path findAllAlarmType differs from the method name; renaming either one must
     * leave the path string intact.
     */
    @RequestMapping(value = "/ans/findAllAlarmType",method = RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<QueryResult<AlarmType>> findAllAlarmTypeByPage(@RequestParam(value = "tenantId") String tenantId, @RequestParam(value = "pageIndex") Integer pageIndex, @RequestParam(value="pageSize") Integer pageSize);

    @RequestMapping(value = "/ans/findAlarmTypeById",method = RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<AlarmType> findAlarmTypeById(@RequestParam(value = "id") Long id);

    @RequestMapping(value = "/ans/findAlarmTypeByCode",method=RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<?> findAlarmTypeByCode(@RequestParam(value = "tenantId") String tenantId,@RequestParam(value = "code") String code);

    /**
     * codes is sent under the single parameter name codes; the controller passes along the array
     * it received without change.
     */
    @RequestMapping(value = "/ans/findAlarmTypeByCodes", produces = "application/json", consumes = "application/json")
    Result<List<AlarmType>> findAlarmTypeByCodes(@RequestParam(value = "tenantId") String tenantId,@RequestParam(value = "codes") String[] codes);

    /**
     * The AlarmType is serialized into the JSON request body; the service's reply is parsed into
     * Result<?> with its payload type left open.
     */
    @RequestMapping(value = "/ans/addAlarmType", method = RequestMethod.POST, produces = "application/json", consumes = "application/json")
    Result<?> addAlarmType(@RequestBody AlarmType alarmType);

    @RequestMapping(value = "/ans/removeAlarmType",method = RequestMethod.POST,produces = "application/json", consumes = "application/json")
    Result<?> removeAlarmType(@RequestBody Map<String,Object> params);

    @RequestMapping(value="/ans/updateAlarmType",method = RequestMethod.POST,produces = "application/json", consumes = "application/json")
    Result<?> updateAlarmType(@RequestBody AlarmType alarmType);

    @RequestMapping(value="/ans/findAlarmById",method = RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<?> findAlarmById(@RequestParam(value = "id") Long id);

    /**
     * Paging comes before alarmSource and the time range here, while getHistoryAlarms puts the
     * time range first; callers are matched by position, not by name.
     */
    @RequestMapping(value = "/ans/getCurrentAlarms",method = RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<QueryResult<Alarm>> getCurrentAlarms(@RequestParam(value = "tenantId") String tenantId,
                                                     @RequestParam(value = "alarmCodes") String[] alarmCodes,@RequestParam(value = "pageIndex") Integer pageIndex,
                                                     @RequestParam(value = "pageSize") Integer pageSize, @RequestParam(value = "alarmSource") String alarmSource,
                                                     @RequestParam(value = "beginTime") Long beginTime,@RequestParam(value = "endTime") Long endTime);

    @RequestMapping(value = "/ans/getHistoryAlarms",method = RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<?> getHistoryAlarms(@RequestParam(value = "tenantId") String tenantId, @RequestParam(value = "alarmCodes") String[] alarmCodes, @RequestParam(value = "beginTime") Long beginTime, @RequestParam(value = "endTime")Long endTime, @RequestParam(value = "pageIndex")Integer pageIndex, @RequestParam(value = "pageSize")Integer pageSize, @RequestParam(value = "alarmSource") String alarmSource);

    /**
     * postAlarm and disposeAlarm return a raw Result, so their payload reaches callers untyped.
     */
    @RequestMapping(value = "/ans/postAlarm",method=RequestMethod.POST,produces = "application/json", consumes = "application/json")
    Result postAlarm(@RequestBody Map<String,Object> params);

    @RequestMapping(value = "/ans/disposeAlarm",method=RequestMethod.POST,produces = "application/json", consumes = "application/json")
    Result disposeAlarm(@RequestBody Map<String,Object> params);

    /**
     * findAlarmMessage and findAlarmMessageP share one path and the same eight parameters and
     * differ only in HTTP method.
     */
    @RequestMapping(value = "/ans/findAlarmMessage", method = RequestMethod.GET,produces = "application/json", consumes = "application/json")
    Result<QueryResult<Alarm>> findAlarmMessage(@RequestParam(value = "alarmCodes") String[] alarmCodes, @RequestParam(value = "alarmSource") String alarmSource, @RequestParam(value = "beginTime")Long beginTime, @RequestParam(value = "endTime") Long endTime, @RequestParam(value = "pageIndex") Integer pageIndex, @RequestParam(value = "pageSize") Integer pageSize, @RequestParam(value = "tenantId") String tenantId, @RequestParam(value = "isDisposed") String isDisposed);

    /**
     * This POST variant still carries every value as a query parameter; it declares no request
     * body.
     */
    @RequestMapping(value = "/ans/findAlarmMessage", method = RequestMethod.POST,produces = "application/json", consumes = "application/json")
    Result<QueryResult<Alarm>> findAlarmMessageP(@RequestParam(value = "alarmCodes") String[] alarmCodes, @RequestParam(value = "alarmSource") String alarmSource, @RequestParam(value = "beginTime")Long beginTime, @RequestParam(value = "endTime") Long endTime, @RequestParam(value = "pageIndex") Integer pageIndex, @RequestParam(value = "pageSize") Integer pageSize, @RequestParam(value = "tenantId") String tenantId, @RequestParam(value = "isDisposed") String isDisposed);
}

/*
 * Declares the HTTP contract for the ans alarm service as a Spring Cloud Feign client: each method
 * maps to one path under /ans, reads send query parameters with GET and writes send a request body
 * with POST. Spring generates the implementation at runtime, and AnsFallCallback supplies the
 * responses when a call falls back. Methods fall into two groups, alarm types and alarms, and
 * every one returns the shared Result wrapper, with most paged queries wrapping a QueryResult.
 */
package com.valdanix.ans.ui;

import com.valdanix.ans.Alarm;
import com.valdanix.ans.AlarmType;
import com.valdanix.ans.AlarmTypes;
import com.valdanix.ans.dto.AlarmDto;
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
 * The name is the logical service id the client resolves to reach the server, and the fallback
 * class must implement this interface so that each method has a substitute.
 */
@FeignClient(name = "ans", fallback = AnsFallCallback.class)
public interface IAnsFeignClient {

	/**
	 * 查询安监服务器获取当前租户报警类型总数
	 */
	@RequestMapping(value = "/ans/countOfAlarmType", method = RequestMethod.GET)
	public Result<Integer> countOfAlarmType(
			@RequestParam("tenantId") String tenantId);

	/**
	 * 从安监服务器获取当前租户的分页报警类型列表
	 */
	@RequestMapping(value = "/ans/findAllAlarmTypePage", method = RequestMethod.GET)
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(
			@RequestParam("tenantId") String tenantId,
			@RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize);

	/**
	 * Looks up one alarm type by its numeric id, unlike the code lookups, which also need a
	 * tenant.
	 */
	@RequestMapping(value = "/ans/findAlarmTypeById", method = RequestMethod.GET)
	public Result<AlarmType> findAlarmTypeById(@RequestParam("id") Long id);

	/**
	 * 根据安监系统类型code获取安监类型信息
	 */
	@RequestMapping(value = "/ans/findAlarmTypeByCode", method = RequestMethod.GET)
	public Result<?> findAlarmTypeByCode(
			@RequestParam("tenantId") String tenantId,
			@RequestParam("code") String code);

	/**
	 * 根据安监系统类型code列表获取安监类型列表
	 */
	@RequestMapping(value = "/ans/findAlarmTypeByCodes", method = RequestMethod.GET)
	public Result<List<AlarmType>> findAlarmTypeByCodes(
			@RequestParam("tenantId") String tenantId,
			@RequestParam(value="codes",required=false) String[] codes);
	
	/**
	 * 根据租户id，查询安监系统的安监类型列表
	 * @param tenantIds 租户id数组
	 */
	@RequestMapping(value = "/ans/findAlarmTypeByTenantIds", method = RequestMethod.GET)
	public Result<List<AlarmType>> findAlarmTypeByTenantIds(
			@RequestParam("tenantIds") String[] tenantIds,
			@RequestParam(value = "code", required = false) String alarmCode);

	/**
	 * 添加报警类型
	 */
	@RequestMapping(value = "/ans/addAlarmType", method = RequestMethod.POST)
	public Result<?> addAlarmType(@RequestBody AlarmType alarmType);

	/**
	 * Adds several alarm types in one request by posting the AlarmTypes wrapper as the body.
	 */
	@RequestMapping(value = "/ans/addAlarmTypes", method = RequestMethod.POST)
	public Result<?> addAlarmTypes(@RequestBody AlarmTypes alarmTypes);

	/**
	 * 删除报警类型
	 */
	@RequestMapping(value = "/ans/removeAlarmType", method = RequestMethod.POST)
	public Result<?> removeAlarmType(@RequestBody Map<String,Object> map);

	/**
	 * Posts the full AlarmType object as the body, the same shape that addAlarmType sends.
	 */
	@RequestMapping(value = "/ans/updateAlarmType", method = RequestMethod.POST)
	public Result<?> updateAlarmType(@RequestBody AlarmType alarmType);

	/**
	 * Returns an untyped payload for an alarm id, while getAlarmById below returns a list of
	 * AlarmDto for the same id, so the two differ in result shape.
	 */
	@RequestMapping(value = "/ans/findAlarmById", method = RequestMethod.GET)
	public Result<?> findAlarmById(@RequestParam("id") Long id);

	@RequestMapping(value = "/ans/getAlarmById", method = RequestMethod.GET)
	public Result<List<AlarmDto>> getAlarmById(@RequestParam("id") Long id);
	

	/**
	 * 根据租户id，查询报警信息
	 */
	@RequestMapping(value = "/ans/findAllAlarmsByTenantIds", method = RequestMethod.GET)
	public Result<List<Alarm>> findAllAlarmsByTenantIds(
			@RequestParam("tenantIds") String[] tenantIds,
			@RequestParam(value = "alarmCode", required = false) String alarmCode);
	
	/**
	 * 根据租户id，查询当前报警信息
	 */
	@RequestMapping(value = "/ans/findAllCurrentAlarmsByTenantIds", method = RequestMethod.GET)
	public Result<List<Alarm>> findAllCurrentAlarmsByTenantIds(
			@RequestParam("tenantIds") String[] tenantIds,
			@RequestParam(value = "alarmCode", required = false) String alarmCode);
	
	/**
	 * 根据租户id，查询历史报警信息
	 */
	@RequestMapping(value = "/ans/findAllHistoryAlarmsByTenantIds", method = RequestMethod.GET)
	public Result<List<Alarm>> findAllHistoryAlarmsByTenantIds(
			@RequestParam("tenantIds") String[] tenantIds,
			@RequestParam(value = "alarmCode", required = false) String alarmCode);
	
	/**
	 * 根据租户id分页查询历史报警信息
	 */
	@RequestMapping(value = "/ans/findHistoryAlarmsByTenantIdsPage", method = RequestMethod.GET)
	public Result<QueryResult<Alarm>> findHistoryAlarmsByTenantIdsPage(
			@RequestParam("tenantIds") String[] tenantIds,
			@RequestParam(value = "alarmCode", required = false) String alarmCode,
			@RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize);

	/**
	 * Current alarms for one tenant, filtered by optional codes and source and by a time window
	 * that is not marked optional; the argument order puts paging before the times, the reverse of
	 * getHistoryAlarms.
	 */
	@RequestMapping(value = "/ans/getCurrentAlarms", method = RequestMethod.GET)
	public Result<QueryResult<Alarm>> getCurrentAlarms(
			@RequestParam("tenantId") String tenantId,
			@RequestParam(value="alarmCodes",required=false) String[] alarmCodes,
			@RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize,
			@RequestParam(value="alarmSource",required=false) String alarmSource,
			@RequestParam("beginTime")Long beginTime,
			@RequestParam("endTime")Long endTime);
	
	/**
	 * A lighter current-alarm query that takes no time window or source and returns pages of
	 * AlarmDto instead of Alarm.
	 */
	@RequestMapping(value = "/ans/findCurrentAlarm", method = RequestMethod.GET)
	public Result<QueryResult<AlarmDto>> findCurrentAlarm(
			@RequestParam("tenantId") String tenantId,
			@RequestParam(value="alarmCodes",required=false) String[] alarmCodes,
			@RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize);

	
	/**
	 * History query whose payload type is left open; its argument order is times, then paging,
	 * then source, so calls written against getCurrentAlarms cannot be copied across unchanged.
	 */
	@RequestMapping(value = "/ans/getHistoryAlarms", method = RequestMethod.GET)
	public Result<?> getHistoryAlarms(
			@RequestParam("tenantId") String tenantId,
			@RequestParam(value="alarmCodes",required=false) String[] alarmCodes,
			@RequestParam("beginTime") Long beginTime,
			@RequestParam("endTime") Long endTime,
			@RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize,
			@RequestParam(value="alarmSource",required=false) String alarmSource);
	
	/**
	 * Takes the same filters as getHistoryAlarms minus alarmSource and returns a typed page of
	 * AlarmDto.
	 */
	@RequestMapping(value = "/ans/findHistoryAlarm", method = RequestMethod.GET)
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(
			@RequestParam("tenantId") String tenantId,
			@RequestParam(value="alarmCodes",required=false) String[] alarmCodes,
			@RequestParam("beginTime") Long beginTime,
			@RequestParam("endTime") Long endTime,
			@RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize);
	
	
	/**
	 * Creates an alarm from the posted map; the map keys are not checked on this side, and the
	 * Long in the result is the only typed output.
	 */
	@RequestMapping(value = "/ans/postAlarm", method = RequestMethod.POST)
	public Result<Long> postAlarm(@RequestBody Map<String,Object> map);
	
	/**
	 * Declared with a raw Result, so callers get no compile-time payload type.
	 */
	@RequestMapping(value="/ans/disposeAlarm", method = RequestMethod.POST)
	public Result disposeAlarm(@RequestBody Map<String,Object> map);
	
	/**
	 * The one query where tenantId comes late in the list and isDisposed is a string that is not
	 * marked optional, while sort may be omitted.
	 */
	@RequestMapping(value="/ans/findAlarmMessage", method = RequestMethod.GET)
	Result<QueryResult<Alarm>> findAlarmMessage(
			@RequestParam(value = "alarmCodes",required = false) String[] alarmCodes, 
			@RequestParam(value="alarmSource",required = false) String alarmSource, 
			@RequestParam("beginTime") Long beginTime, 
			@RequestParam("endTime") Long endTime, 
			@RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize, 
			@RequestParam("tenantId") String tenantId,
			@RequestParam("isDisposed") String isDisposed,
			@RequestParam(value = "sort",required = false) String sort);
	
	/**
	 * Deletion is sent as a POST with a map body rather than as DELETE, so its keys travel in the
	 * body.
	 */
	@RequestMapping(value="/ans/deleteAlarmById", method = RequestMethod.POST)
	Result deleteAlarmById(@RequestBody Map<String, Object> map);

	
	/**
	 * Deletes by time through the same map-body form as deleteAlarmById.
	 */
	@RequestMapping(value="/ans/deleteAlarmByTime", method = RequestMethod.POST)
	Result deleteAlarmByTime(@RequestBody Map<String, Object> map);
	
	/**
	 * Updates an alarm by posting the whole Alarm, and the result wraps a Long, as postAlarm does.
	 */
	@RequestMapping(value="/ans/updateAlarm", method = RequestMethod.POST)
	Result<Long> updateAlarm(@RequestBody Alarm alarm);
}

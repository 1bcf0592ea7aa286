package com.valdanix.platform.ans.ui;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.ans.dto.AlarmDto;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 告警平台调用客户接口
 *
 */
@FeignClient(name = "ans",fallback = AnsFallCallback.class)
public interface IAnsFeignClient {
	
	/**
	 * 获取告警类型数量
	 * 
	 * @param tenantId 租户ID
	 * @return 数量
	 */
	@RequestMapping(value = "/ans/countOfAlarmType", method = RequestMethod.GET)
	public Result<Integer> countOfAlarmType(@RequestParam("tenantId") String tenantId);

	/**
	 * 分页搜索告警类型
	 * 
	 * @param tenantId
	 *            租户ID
	 * @param pageIndex
	 *            分页起始索引
	 * @param pageSize
	 *            分页每页大小
	 * @return
	 */
	@RequestMapping(value = "/ans/findAllAlarmTypePage", method = RequestMethod.GET)
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(@RequestParam("tenantId") String tenantId, @RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize);
	
	/**
	 * 根据Id查询类型
	 * 
	 * @param id 告警类型ID
	 * @return
	 */
	@RequestMapping(value = "/ans/findAlarmTypeById", method = RequestMethod.GET)
	public Result<AlarmType> findAlarmTypeById(@RequestParam("id")  Long id);

	/**
	 * 根据告警编号查询类型
	 * @param tenantId
	 * 
	 * 			租户Id
	 * @param code
	 *            告警编码
	 * @return
	 */
	@RequestMapping(value = "/ans/findAlarmTypeByCode", method = RequestMethod.GET)
	public Result<List<AlarmType>> findAlarmTypeByCode(@RequestParam("tenantId") String tenantId,  @RequestParam("code")  String code);

	/**
	 * 根据告警编号查询类型
	 *
	 * @param tenantId
	 *
	 * 			租户Id
	 * @param codes
	 *            告警编号
	 * @return
	 */
	@RequestMapping(value = "/ans/findAlarmTypeByCodes", method = RequestMethod.GET)
	public Result<List<AlarmType>> findAlarmTypeByCodes(@RequestParam("tenantId")  String tenantId, @RequestParam(value = "codes", required = false) String[] codes);

	/**
	 * 根据租户Id搜索告警类型列表
	 * @param tenantIds
	 *            租户Id
	 * @param alarmCode
	 *            告警编码
	 * @return
	 */
	@RequestMapping(value = "/ans/findAlarmTypeByTenantIds", method = RequestMethod.GET)
	public Result<List<AlarmType>> findAlarmTypeByTenantIds(@RequestParam("tenantIds") String[] tenantIds, @RequestParam(value = "code", required = false) String alarmCode);

	/**
	 * 添加告警类型
	 * 
	 * @param alarmType 告警类型数据结构
	 * @return
	 */
	@RequestMapping(value = "/ans/addAlarmType", method = RequestMethod.POST)
	public Result<Long> addAlarmType(@RequestBody AlarmType alarmType);
	
	/**
	 * 批量添加告警类型
	 * 
	 * @param alarmTypes 告警类型数组数据结构
	 * @return
	 */
	@RequestMapping(value = "/ans/addAlarmTypes", method = RequestMethod.POST)
	public Result<List<Long>> addAlarmTypes(@RequestBody AlarmTypes alarmTypes);
	
	/**
	 * 删除告警类型
	 * @param params 参数，包含id和tenantId
	 * @return
	 */
	@RequestMapping(value = "/ans/removeAlarmType", method = RequestMethod.POST)
	public Result removeAlarmType(@RequestBody Map<String, Object> params);

	/**
	 * 更新告警类型
	 * @param alarmType 告警类型数据结构
	 * @return
	 */
	@RequestMapping(value = "/ans/updateAlarmType", method = RequestMethod.POST)
	public Result updateAlarmType(@RequestBody AlarmType alarmType);

	/**
	 * 根据告警id查询告警
	 * @param id
	 *            告警Id
	 * @return 返回告警数据
	 */
	@RequestMapping(value = "/ans/findAlarmById", method = RequestMethod.GET)
	public Result<Alarm> findAlarmById(@RequestParam("id")  Long id);

	/**
	 * 根据告警id查询告警信息
	 * 
	 * @return
	 */
	@RequestMapping(value = "/ans/getAlarmById", method = RequestMethod.GET)
	public Result<List<AlarmDto>> getAlarmById(@RequestParam("id")  Long id);

	/**
	 * 获取这个租户及其下的所有告警，包含历史和现场
	 * 
	 * @param tenantIds
	 *            租户Id
	 * @param alarmCode
	 *            告警编码
	 * @return 返回告警记录
	 */
	@RequestMapping(value = "/ans/findAllAlarmsByTenantIds", method = RequestMethod.GET)
	public Result<List<Alarm>> findAllAlarmsByTenantIds(@RequestParam("tenantIds") String[] tenantIds,
			@RequestParam(value = "alarmCode", required = false) String alarmCode);

	/**
	 * 获取这个租户及其下的所有现场告警
	 * 
	 * @param tenantIds
	 *            租户Id
	 * @param alarmCode
	 *            告警编码
	 * @return 返回现场告警记录
	 */
	@RequestMapping(value = "/ans/findAllCurrentAlarmsByTenantIds", method = RequestMethod.GET)
	public Result<List<Alarm>> findAllCurrentAlarmsByTenantIds(@RequestParam("tenantIds")  String[] tenantIds, @RequestParam(value = "alarmCode", required = false) String alarmCode);


	/**
	 * 获取这个租户及其下的所有历史记录
	 *
	 * @param tenantIds
	 *            租户Id
	 * @param alarmCode
	 *            告警编码
	 * @return 返回历史记录
	 */
	@RequestMapping(value = "/ans/findAllHistoryAlarmsByTenantIds", method = RequestMethod.GET)
	public Result<List<Alarm>> findAllHistoryAlarmsByTenantIds(@RequestParam("tenantIds")  String[] tenantIds, @RequestParam(value = "alarmCode", required = false) String alarmCode);

	/**
	 * 分页搜索这个租户及其子租户下的告警
	 *
	 * @param tenantIds
	 *            租户Id
	 * @param alarmCode
	 *            告警编码
	 * @param pageIndex
	 *            分页起始索引
	 * @param pageSize
	 *            分页每页大小
	 *
	 * @return
	 */
	@RequestMapping(value = "/ans/findHistoryAlarmsByTenantIdsPage", method = RequestMethod.GET)
	public Result<QueryResult<Alarm>> findHistoryAlarmsByTenantIdsPage(@RequestParam("tenantIds")  String[] tenantIds, @RequestParam(value = "alarmCode", required = false) String alarmCode,@RequestParam("pageIndex") Integer pageIndex,@RequestParam("pageSize") Integer pageSize );

	/**
	 * 获取这个租户的现场告警
	 *
	 * @param tenantId
	 * 
	 *            租户Id
	 * @param alarmCodes
	 *            告警编码
	 * @param pageIndex
	 *            分页起始索引
	 * @param pageSize
	 *            分页每页大小
	 * @param alarmSource
	 *            告警源
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return 返回现场告警记录
	 */
	@RequestMapping(value = "/ans/getCurrentAlarms", method = RequestMethod.GET)
	public Result<QueryResult<Alarm>> getCurrentAlarms(@RequestParam("tenantId")  String tenantId ,@RequestParam(value = "alarmCodes",  required = false) String[] alarmCodes, @RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize,@RequestParam(value = "alarmSource",  required = false) String alarmSource, @RequestParam("beginTime") Long beginTime ,@RequestParam("endTime") Long endTime);

	/**
	 * 获取这个租户的现场告警
	 *
	 *
	 * @param tenantId
	 *
	 *            租户Id
	 * @param alarmCodes
	 *            告警编码
	 * @param pageIndex
	 *            分页起始索引
	 * @param pageSize
	 *            分页每页大小
	 * @return 返回现场告警记录
	 */
	@RequestMapping(value = "/ans/findCurrentAlarm", method = RequestMethod.GET)
	public Result<QueryResult<AlarmDto>> findCurrentAlarm(@RequestParam("tenantId")  String tenantId ,@RequestParam(value = "alarmCodes",  required = false) String[] alarmCodes, @RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize);
	/**
	 * 获取这个租户的历史告警
	 *
	 * @param tenantId
	 * 
	 *            租户Id
	 * @param alarmCodes
	 *            告警编码
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageIndex
	 *            分页起始索引
	 * @param pageSize
	 *            分页每页大小
	 * @param alarmSource
	 *            告警源
	 * @return 返回历史告警记录
	 */
	@RequestMapping(value = "/ans/getHistoryAlarms", method = RequestMethod.GET)
	public Result<QueryResult<Alarm>> getHistoryAlarms(@RequestParam("tenantId")  String tenantId,@RequestParam(value = "alarmCodes",  required = false) String[] alarmCodes,@RequestParam("beginTime") Long beginTime,@RequestParam("endTime") Long endTime, @RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize,@RequestParam(value = "alarmSource",  required = false) String alarmSource);


	/**
	 * 获取这个租户的历史告警
	 *
	 * @param tenantId
	 *
	 *            租户Id
	 * @param alarmCodes
	 *            告警编码
	 * @param beginTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageIndex
	 *            分页起始索引
	 * @param pageSize
	 *            分页每页大小
	 * @return 返回历史告警记录
	 */
	@RequestMapping(value = "/ans/findHistoryAlarm", method = RequestMethod.GET)
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(@RequestParam("tenantId")  String tenantId,@RequestParam(value = "alarmCodes",  required = false) String[] alarmCodes,@RequestParam("beginTime") Long beginTime,@RequestParam("endTime") Long endTime, @RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize);

	/**
	 * 发布新告警
	 * 
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "/ans/postAlarm", method = RequestMethod.POST)
	public Result<Long> postAlarm(@RequestBody Map<String, Object> params);
	
	/**
	 * 处置告警
	 * 
	 * @param params
	 * @return
	 */
	@RequestMapping(value = "/ans/disposeAlarm", method = RequestMethod.POST)
	public Result disposeAlarm(@RequestBody Map<String, Object> params);
	
	/**
	 * 批量处理告警
	 * 
	 * @param ids 告警Id
	 * @param disposeDesc 处置描述
	 * @return
	 */
	@RequestMapping(value = "/ans/disposeAlarms", method = RequestMethod.POST)
	public Result disposeAlarms(@RequestParam("ids")  Long[] ids, @RequestParam(value = "disposeDesc",  required = false) String disposeDesc);
	
	/**
	 * 查询告警信息
	 * 
	 * @param alarmCodes 告警编码
	 * @param alarmSource 告警源
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
	 * @param pageIndex 分页起始索引
	 * @param pageSize 分页每页大小
	 * @param tenantId 租户Id
	 * @param isDisposed 是否处置
	 * @param sort 排序字段
	 * @return
	 */
	@RequestMapping(value = "/ans/findAlarmMessage", method = RequestMethod.GET)
	public Result<QueryResult<Alarm>> findAlarmMessage(@RequestParam(value = "alarmCodes", required =  false) String[] alarmCodes,@RequestParam(value = "alarmSource", required =  false) String[] alarmSource,
			@RequestParam("beginTime") Long beginTime, @RequestParam("endTime") Long endTime, @RequestParam("pageIndex") Integer pageIndex,
			@RequestParam("pageSize") Integer pageSize,@RequestParam("tenantId") String tenantId,@RequestParam(value = "isDisposed", required =  false) String isDisposed,
			@RequestParam(value = "sort", required =  false) String sort);



	/**
	 * 根据告警Id删除告警
	 *
	 * @param id
	 *            告警Id
	 * @param tenantId
	 *            租户Id
	 * @return 返回成功或者失败
	 */
	@RequestMapping(value = "/ans/deleteAlarmById", method = RequestMethod.POST)
	public Result<String> deleteAlarmById(@RequestParam("id") Long id, @RequestParam("tenantId")  String tenantId );

	/**
	 * 删除开始时间到结束时间的告警
	 *
	 * @param tenantId
	 * 
	 *            租户Id
	 * @param beginTime
	 *            开始时间(必填)
	 * @param endTime
	 *            结束时间(必填)
	 * @param alarmSource
	 *            告警源(非必填)
	 * @param alarmCode
	 *            告警编码(非必填)
	 * @return 返回成功或者失败
	 */
	@RequestMapping(value = "/ans/deleteAlarmByTime", method = RequestMethod.POST)
	public Result<String> deleteAlarmByTime(@RequestParam("tenantId")  String tenantId,@RequestParam("beginTime") Long beginTime,@RequestParam("endTime") Long endTime, @RequestParam(value = "alarmSource",  required = false) String alarmSource,@RequestParam(value = "alarmCode",  required = false) String alarmCode);

	@RequestMapping(value = "/ans/updateAlarm", method = RequestMethod.POST)
	public Result<Long> updateAlarm(@RequestBody Alarm alarm);
}

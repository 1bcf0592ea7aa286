package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.device.cloud.IAlarmService;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 告警信息服务接口，提供告警类型管理功能、当前告警、告警历史、告警记录管理功能的接口
 * 
 */
@FeignClient(name = "device-cloud", contextId = "IAlarmFeignClient", fallback = AlarmFallCallback.class)
public interface IAlarmFeignClient extends IAlarmService {

	/**
	 * 获取所有的告警类型的分页
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @return QueryResult<AlarmType>
	 */
	@RequestMapping(value = "/device/cloud/ans/findAllAlarmTypePage", method = RequestMethod.GET)
	@Override
	Result<QueryResult<AlarmType>> findAllAlarmTypePage(@RequestParam("tenantId") String tenantId,
			@RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize);

	/**
	 * 根据AlarmType的id，查找一个告警类型
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/findAlarmTypeById", method = RequestMethod.GET)
	@Override
	Result<AlarmType> findAlarmTypeById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

	/**
	 * 根据告警类型编码，查找一个告警类型，返回一个List
	 * 
	 * @param code
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/findAlarmTypeByCode", method = RequestMethod.GET)
	@Override
	Result<List<AlarmType>> findAlarmTypeByCode(@RequestParam("tenantId") String tenantId, @RequestParam("code") String code);

	/**
	 * 根据多个告警类型编码，查找告警类型，返回一个List
	 * 
	 * @param codes
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/findAlarmTypeByCodes", method = RequestMethod.GET)
	@Override
	Result<List<AlarmType>> findAlarmTypeByCodes(@RequestParam("tenantId") String tenantId,
			@RequestParam(value = "codes", required = false) String[] codes);

	/**
	 * 保存一个告警类型
	 * 
	 * @param alarmType
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/addAlarmType", method = RequestMethod.POST)
	@Override
	Result<Long> addAlarmType(@RequestParam("tenantId") String tenantId, @RequestBody AlarmType alarmType);

	/**
	 * 保存多个告警类型
	 * 
	 * @param alarmTypes
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/addAlarmTypes", method = RequestMethod.POST)
	@Override
	Result<List<Long>> addAlarmTypes(@RequestParam("tenantId") String tenantId, @RequestBody AlarmTypes alarmTypes);

	/**
	 * 根据AlarmType的id，修改一个告警类型
	 * 
	 * @param alarmType
	 */
	@RequestMapping(value = "/device/cloud/ans/updateAlarmType", method = RequestMethod.POST)
	@Override
	Result updateAlarmType(@RequestParam("tenantId") String tenantId, @RequestBody AlarmType alarmType);

	/**
	 * 根据告警类型id，删除一条告警类型
	 * 
	 * @param id
	 */
	@RequestMapping(value = "/device/cloud/ans/removeAlarmType", method = RequestMethod.POST)
	@Override
	Result removeAlarmType(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

	/**
	 * 根据主键ID获取告警信息
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/findAlarmById", method = RequestMethod.GET)
	@Override
	Result<Alarm> findAlarmById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

	/**
	 * 获取当前告警分页信息
	 * 
	 * @param beginTime
	 * @param endTime
	 * @param alarmCodes
	 * @param alarmSource
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/getCurrentAlarms", method = RequestMethod.GET)
	@Override
	Result<QueryResult<Alarm>> getCurrentAlarms(@RequestParam("tenantId") String tenantId,
			@RequestParam(value = "alarmCodes", required = false) String[] alarmCodes,
			@RequestParam("beginTime") Long beginTime, @RequestParam("endTime") Long endTime,
			@RequestParam(value = "alarmSource", required = false) String alarmSource,
			@RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize);

	/**
	 * 获取历史告警分页信息
	 * 
	 * @param beginTime
	 * @param endTime
	 * @param alarmCodes
	 * @param alarmSource
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/getHistoryAlarms", method = RequestMethod.GET)
	@Override
	Result<QueryResult<Alarm>> getHistoryAlarms(@RequestParam("tenantId") String tenantId,
			@RequestParam(value = "alarmCodes", required = false) String[] alarmCodes,
			@RequestParam("beginTime") Long beginTime, @RequestParam("endTime") Long endTime,
			@RequestParam(value = "alarmSource", required = false) String alarmSource,
			@RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize);

	/**
	 * 通过各种条件查询告警信息
	 * 
	 * @param beginTime
	 * @param endTime
	 * @param alarmCodes
	 * @param alarmSources
	 * @param isDisposed
	 * @param pageIndex
	 * @param pageSize
	 * @param sort
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/findAlarmMessage", method = RequestMethod.GET)
	@Override
	Result<QueryResult<Alarm>> findAlarmMessage(@RequestParam("tenantId") String tenantId,
			@RequestParam(value = "alarmCodes", required = false) String[] alarmCodes,
			@RequestParam("beginTime") Long beginTime, @RequestParam("endTime") Long endTime,
			@RequestParam(value = "alarmSources", required = false) String[] alarmSources,
			@RequestParam(value = "isDisposed", required = false) String isDisposed,
			@RequestParam("pageIndex") Integer pageIndex, @RequestParam("pageSize") Integer pageSize,
			@RequestParam(value = "sort", required = false) String sort);

	/**
	 * 手工处理一个告警信息
	 * 
	 * @param disposeDesc
	 */
	@RequestMapping(value = "/device/cloud/ans/disposeAlarm", method = RequestMethod.POST)
	@Override
	Result disposeAlarm(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id,
			@RequestParam(value = "disposeDesc", required = false) String disposeDesc);

	/**
	 * 手工处理多个告警信息
	 * 
	 * @param ids
	 */
	@RequestMapping(value = "/device/cloud/ans/disposeAlarms", method = RequestMethod.POST)
	@Override
	Result disposeAlarms(@RequestParam("tenantId") String tenantId, @RequestParam("ids") Long[] ids,
			@RequestParam(value = "disposeDesc", required = false) String disposeDesc);

	/**
	 * 删除告警
	 * 
	 * @param id
	 * @return
	 */
	@RequestMapping(value = "/device/cloud/ans/deleteAlarmById", method = RequestMethod.POST)
	@Override
	Result<String> deleteAlarmById(@RequestParam("tenantId") String tenantId, @RequestParam("id") Long id);

}

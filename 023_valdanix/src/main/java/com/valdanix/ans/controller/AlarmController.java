/*
 * Exposes REST endpoints under /ans that check request parameters and pass them to the injected
 * IAlarmNotificationService. The endpoints cover alarm types, which are stored per tenant and
 * keyed by code, and alarm records, which can be posted, disposed, queried, deleted and updated.
 * Each handler checks its inputs in a fixed order and returns a failed Result for the first bad
 * one; otherwise it wraps the service's answer in a success Result. Several write handlers first
 * look up alarm types by tenant and code, so the controller enforces that a code exists, or does
 * not yet exist, before the service is called. The service reference is the only state the
 * handlers share.
 */
package com.valdanix.ans.controller;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.valdanix.ans.Alarm;
import com.valdanix.ans.AlarmType;
import com.valdanix.ans.AlarmTypes;
import com.valdanix.ans.IAlarmNotificationService;
import com.valdanix.ans.dto.AlarmDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报警信息服务
 *
 */
@RestController
@RequestMapping("/ans")
public class AlarmController {
	/*
	 * 注入报警服务
	 */
	@Autowired 
	private IAlarmNotificationService service;
	
	/**
	 * 获取所有报警类型的个数
	 * @param tenantId  租户ID
	 * @return
	 */
	@RequestMapping(value="/countOfAlarmType", method=RequestMethod.GET)
	public Result<Integer> countOfAlarmType(String tenantId) {
		// Strings.isNullOrEmpty rejects both an absent query parameter and an empty one, but a
		// whitespace-only tenant id passes.
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("租户id不能为空");
		}
		
		return Result.newSuccess(service.countOfAlarmType(tenantId));
	}
	
	/**
	 * 获取所有报警类型by租户分页
	 * @param tenantId  租户ID
	 * @param pageIndex 页数
	 * @param pageSize  页大小
	 * @return
	 */
	@RequestMapping(value="/findAllAlarmTypePage", method=RequestMethod.GET)
    public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex, Integer pageSize){
		// Paging is checked before the tenant, so a request with both faults gets the paging
		// message. Zero and negative values are rejected, so the smallest accepted page index and
		// page size are both 1.
		if(pageIndex==null||pageSize==null||pageIndex<=0||pageSize<=0){
			return Result.newFaild("分页参数有误");
		}
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("租户id不能为空");
		}
		
		return Result.newSuccess(service.findAllAlarmTypeByPage(tenantId,pageIndex,pageSize));
	}
	
	/**
	 * 根据ID查询报警类型
	 * @param id  报警类型ID
	 * @return
	 */
	@RequestMapping(value="/findAlarmTypeById", method=RequestMethod.GET)
	public Result<AlarmType> findAlarmTypeById(Long id){
		// Only positive ids reach the service, so 0 and negative ids fail without a lookup.
		if(id==null||id<=0L){
			return Result.newFaild("报警类型id无效");
		}
		AlarmType alarmType = service.findAlarmTypeById(id);
		// A null from the service means no row has this id; the id is echoed in the failure
		// message.
		if(alarmType == null){
			return Result.newFaild("没有id为"+id+"的数据");
		}
		return Result.newSuccess(alarmType);
	}

	/**
	 * 根据报警编码查询报警类型
	 * @param code 报警编码
	 * @param tenantId 租户ID
	 * @return
	 */
	@RequestMapping(value="/findAlarmTypeByCode", method=RequestMethod.GET)
	public Result<?> findAlarmTypeByCode(String tenantId, String code){
		if(Strings.isNullOrEmpty(tenantId)||Strings.isNullOrEmpty(code)){
			return Result.newFaild("无效的租户id或报警编码");
		}
		 List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId, code);
		 // A null list and an empty list both end in a failed Result with no message, so callers
		 // cannot tell "not found" from other failures.
		 if(alarmTypeList!=null&&alarmTypeList.size()>0){
			 return Result.newSuccess(alarmTypeList);
		 }
		 return Result.newFaild();
	}

	/**
	 * 根据多个报警编码获取报警类型信息
	 * @param tenantId 租户Id
	 * @param codes 报警代码(多个)
	 * @return
	 */
	@RequestMapping(value="/findAlarmTypeByCodes", method=RequestMethod.GET)
	public Result<List<AlarmType>> findAlarmTypeByCodes (String tenantId, String[] codes){
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户不能为空！");
		}

		// Only the tenant is required; if no codes are sent, null rather than an empty list is
		// passed to the service.
		return Result.newSuccess(service.findAlarmTypeByCodes(tenantId, codes == null ? null : Arrays.asList(codes)));
	}

	/**
	 * 从多个租户中，根据报警编码获取报警类型信息
	 * @param tenantIds 租户Id(多个)
	 * @param code 报警代码
	 * @return
	 */
	@RequestMapping(value="/findAlarmTypeByTenantIds", method=RequestMethod.GET)
	public Result<List<AlarmType>> findAlarmTypeByTenantIds(String[] tenantIds, String code){
		// The code is not checked and may reach the service as null.
		if(tenantIds==null || tenantIds.length==0){
			return Result.newFaild("租户不能为空！");
		}
		return Result.newSuccess(service.findAlarmTypeByTenantIds(Arrays.asList(tenantIds), code));
	}
	
	/**
	 * 添加新报警类型
	 * @param alarmType  报警类型
	 * @return
	 */
	@RequestMapping(value="/addAlarmType", method=RequestMethod.POST)
	public Result<?> addAlarmType(@RequestBody AlarmType alarmType){
		if(alarmType==null){
			return Result.newFaild();
		}
		
		if(Strings.isNullOrEmpty(alarmType.getCode())||Strings.isNullOrEmpty(alarmType.getTenantId())){
			return Result.newFaild("报警码或租户为空");
		}
		
		// The tenant and code pair must not already exist. The service's list is used directly
		// here without the null check made in findAlarmTypeByCode.
		if(service.findAlarmTypeByCode(alarmType.getTenantId(),alarmType.getCode()).size()>0){
			return Result.newFaild("报警码已存在");
		}
		return Result.newSuccess(service.addAlarmType(alarmType));
	}
	
	/**
	 * 添加新报警类型
	 * @param alarmTypes  报警类型列表
	 * @return
	 */
	@RequestMapping(value="/addAlarmTypes", method=RequestMethod.POST)
	public Result<?> addAlarmTypes(@RequestBody AlarmTypes alarmTypes){
		
		if(alarmTypes==null || alarmTypes.getTypes() == null){
			return Result.newFaild("报警类型为空");
		}
		List<AlarmType> alarmTypeList =  alarmTypes.getTypes();
		List<List<String>> codeAndTenantIdList =  new ArrayList<List<String>>();
		
		// The first pass finds duplicates inside the batch. Lists from Arrays.asList compare
		// element by element, so two entries ["A1","t1"] collide while ["A1","t1"] and ["A1","t2"]
		// do not. Null codes also compare equal to each other.
		for(AlarmType alarmType : alarmTypeList){
			List<String> codeAndTenantId = Arrays.asList(alarmType.getCode(), alarmType.getTenantId());
				if(codeAndTenantIdList.contains(codeAndTenantId)){
					return Result.newFaild("报警码有重复");
				}else {
					codeAndTenantIdList.add(codeAndTenantId);
				}
		}
		
		// The second pass checks each entry against stored types. Because both passes run before
		// addAlarmTypes, a single clash rejects the whole batch before this controller writes
		// anything.
		for(AlarmType type : alarmTypeList){
			List<AlarmType> types = service.findAlarmTypeByCode(type.getTenantId(),type.getCode());
			if(types !=null && types.size()>0){
				return Result.newFaild("报警码:" + type.getCode() + ",已经存在");
			}
		}

		// Any exception thrown by addAlarmTypes becomes a failed Result carrying the exception
		// message instead of propagating.
		try {
			return Result.newSuccess(service.addAlarmTypes(alarmTypes.getTypes(),alarmTypes.getIsLevel()));
		} catch (Exception e) {
			e.printStackTrace();
			return Result.newFaild(e.getMessage());
		}
		
			
	}
	
	/**
	 * 删除报警类型
	 * @param parmas  含报警类型ID的参数
	 * @return
	 */
	@RequestMapping(value="/removeAlarmType", method=RequestMethod.POST)
	public Result<?> removeAlarmType(@RequestBody Map<String, Object> parmas){
		// The JSON value is read through toString, so a number or a numeric string both work. A
		// missing id becomes 0 and is rejected, while a non-numeric value makes Long.parseLong
		// throw NumberFormatException.
		Long id= parmas.get("id")==null?0L:Long.parseLong(parmas.get("id").toString());
		if(id ==0L){
			return Result.newFaild("无效的报警类型id");
		}
		AlarmType alarmType = service.findAlarmTypeById(id);
		if(alarmType != null){
			// A type that the service reports as the next level of another alarm is refused, and
			// the message asks for the upper level to be deleted first.
			if(!service.isNextLevelAlarm(alarmType)){
				service.removeAlarmType(alarmType);
			return Result.newSuccess();
			}
			return Result.newFaild("报警类型为分级报警，请删除上一级报警");
		}
		return Result.newFaild("报警类型不存在");
	}
	
	/**
	 * 修改报警类型
	 * @param alarmType  报警类型
	 * @return
	 */
	@RequestMapping(value="/updateAlarmType", method=RequestMethod.POST)
	public Result<?> updateAlarmType(@RequestBody AlarmType alarmType){
		if(alarmType==null){
			return Result.newFaild("无效的参数");
		}
		Long id = alarmType.getId();
		if(id==null||id==0L){
			return Result.newFaild("无效的报警类型id");
		}
		
		String tenantId = alarmType.getTenantId();
		String code = alarmType.getCode();
		if(Strings.isNullOrEmpty(tenantId)||Strings.isNullOrEmpty(code)){
			return Result.newFaild("无效的租户id或报警编码");
		}
		
		// The stored lookup uses the tenant and code from the body. The update goes ahead only if
		// exactly one stored type matches and its id equals the body id. For example, body id 7
		// with A1/t1 stored as id 7 proceeds, but stored id 8 fails, so tenant and code cannot be
		// changed through this endpoint.
		List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId, code);
		int listSize = alarmTypeList.size();
		if(listSize == 0){
			return Result.newFaild("tenantId || code 错误！");
		}
		
		AlarmType type = alarmTypeList.get(0);
		if(alarmTypeList.size() != 1 || !alarmType.getId().equals(type.getId())){
			return Result.newFaild("ID与数据");
		}
		
		// The stored nextLevelId replaces whatever the client sent, so the level chain cannot be
		// altered by an update.
		alarmType.setNextLevelId(type.getNextLevelId());
		service.updateAlarmType(alarmType);
		return Result.newSuccess();
		
	}
	
	/**
	 * Returns the stored Alarm entity itself and fails when none exists.
	 */
	@RequestMapping(value="/findAlarmById", method=RequestMethod.GET)
	public Result<?> findAlarmById(Long id){
		if(id==null){
			return Result.newFaild("id为空");
		}
		Alarm alarm = service.findAlarmById(id);
		if(alarm!=null){
			return Result.newSuccess(alarm);	
		}
		return Result.newFaild("不存在该id对应的报警信息。");
	}
	
	/**
	 * Unlike findAlarmById, there is no existence check, and the service's list of AlarmDto is
	 * wrapped as it is.
	 */
	@RequestMapping(value="/getAlarmById", method=RequestMethod.GET)
	public Result<List<AlarmDto>> getAlarmById(Long id){
		if(id==null){
			return Result.newFaild("id为空");
		}
		return Result.newSuccess(service.getAlarmById(id));
	}
	
	/**
	 * Only the tenant list is required; alarmCode may be null and is handed to the service as
	 * received.
	 */
	@RequestMapping(value="/findAllAlarmsByTenantIds", method=RequestMethod.GET)
	public Result<List<Alarm>> findAllAlarmsByTenantIds(String[] tenantIds, String alarmCode){
		if(tenantIds == null || tenantIds.length == 0){
			return Result.newFaild("租户不能为空！");
		}
		return Result.newSuccess(service.findAllAlarmsByTenantIds(Arrays.asList(tenantIds), alarmCode));
	}
	
	/**
	 * Same checks as findAllAlarmsByTenantIds, but this delegates to the current-alarm query.
	 */
	@RequestMapping(value="/findAllCurrentAlarmsByTenantIds", method=RequestMethod.GET)
	public Result<List<Alarm>> findAllCurrentAlarmsByTenantIds(String[] tenantIds, String alarmCode){
		if(tenantIds == null || tenantIds.length == 0){
			return Result.newFaild("租户不能为空！");
		}
		return Result.newSuccess(service.findAllCurrentAlarmByTenantIds(Arrays.asList(tenantIds),alarmCode));
	}
	
	/**
	 * Same checks again, delegating to the history query that takes a tenant list.
	 */
	@RequestMapping(value="/findAllHistoryAlarmsByTenantIds", method=RequestMethod.GET)
	public Result<List<Alarm>> findAllHistoryAlarmsByTenantIds(String[] tenantIds, String alarmCode){
		if(tenantIds == null || tenantIds.length == 0){
			return Result.newFaild("租户不能为空！");
		}
		return Result.newSuccess(service.findHistoryAlarm(Arrays.asList(tenantIds),alarmCode));
	}
	
	@RequestMapping(value="/findHistoryAlarmsByTenantIdsPage", method=RequestMethod.GET)
	public Result<QueryResult<Alarm>> findHistoryAlarmsByTenantIdsPage(String[] tenantIds, String alarmCode, Integer pageIndex, Integer pageSize){
		if(tenantIds == null || tenantIds.length == 0){
			return Result.newFaild("租户不能为空！");
		}
		// Paging uses the same rule as elsewhere: both values must be present and at least 1.
		if(pageIndex==null||pageSize==null||pageIndex<=0||pageSize<=0){
			return Result.newFaild("分页参数有误");
		}
		return Result.newSuccess(service.findAlarmByTenantIdsPage(Arrays.asList(tenantIds),alarmCode,pageIndex,pageSize));
	}
	
	@RequestMapping(value="/getCurrentAlarms", method=RequestMethod.GET)  
	public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Integer pageIndex, Integer pageSize, String alarmSource , Long beginTime, Long endTime) {
		// The time window needs both bounds, neither equal to 0, and begin strictly before end.
		// For example, begin=1000 with end=1000 fails, while begin=1000 with end=1001 passes. The
		// checks run in the order time, paging, tenant.
		if(beginTime == null || endTime == null
				|| beginTime >= endTime
				|| beginTime == 0L || endTime == 0L){
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		if(pageIndex==null||pageSize==null||pageIndex<=0||pageSize<=0){
			return Result.newFaild("分页参数有误");
		}
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("租户id不能为空");
		}
		// Missing alarmCodes become null instead of an empty list, leaving the service to decide
		// what no filter means.
		return Result.newSuccess(service.getCurrentAlarms(tenantId,alarmCodes==null?null:Arrays.asList(alarmCodes),pageIndex,pageSize,alarmSource,beginTime,endTime));
	}
	@RequestMapping(value="/findCurrentAlarm", method=RequestMethod.GET)
	public Result<QueryResult<AlarmDto>> findCurrentAlarm (String tenantId, String[] alarmCodes, Integer pageIndex, Integer pageSize){
		// Has no time window, and checks tenant before paging.
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("租户id不能为空");
		}
		if(pageIndex==null||pageSize==null||pageIndex<=0||pageSize<=0){
			return Result.newFaild("分页参数有误");
		}
		return Result.newSuccess(service.findCurrentAlarm(tenantId,alarmCodes==null?null:Arrays.asList(alarmCodes),pageIndex,pageSize));
	}

	@RequestMapping(value="/getHistoryAlarms", method=RequestMethod.GET)
	public Result<?> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String alarmSource) {
		// Uses the same checks as getCurrentAlarms but in the order paging, tenant, time, so the
		// first failure message differs for the same bad input.
		if(pageIndex==null||pageSize==null||pageIndex<=0||pageSize<=0){
			return Result.newFaild("分页参数有误");
		}
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("租户id不能为空");
		}
		if(beginTime == null || endTime == null
				|| beginTime >= endTime
				|| beginTime == 0L || endTime == 0L){
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}

		return Result.newSuccess(service.getHistoryAlarms(tenantId,alarmCodes==null?null:Arrays.asList(alarmCodes),beginTime,endTime,pageIndex,pageSize,alarmSource));
	}

	@RequestMapping(value="/findHistoryAlarm", method=RequestMethod.GET)
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize){
			// Checks run in the order tenant, time window, paging.
			if(Strings.isNullOrEmpty(tenantId)){
				return Result.newFaild("租户id不能为空");
			}
			if(beginTime == null || endTime == null
					|| beginTime >= endTime
					|| beginTime == 0L || endTime == 0L){
    			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
    		}
    		if(pageIndex==null||pageSize==null||pageIndex<=0||pageSize<=0){
    			return Result.newFaild("分页参数有误");
    		}
   		return Result.newSuccess(service.findHistoryAlarm(tenantId,alarmCodes==null?null:Arrays.asList(alarmCodes),beginTime,endTime,pageIndex,pageSize));
	}
	
	@RequestMapping(value="/postAlarm", method=RequestMethod.POST)
	public Result<Long> postAlarm(@RequestBody Map<String ,Object> params){
		// Each field is read from the JSON map through toString, and an absent key yields null.
		String alarmCode = params.get("alarmCode")==null?null:params.get("alarmCode").toString();
		String alarmSource  =params.get("alarmSource")==null?null:params.get("alarmSource").toString();
		String alarmDesc = params.get("alarmDesc")==null?null:params.get("alarmDesc").toString();
		String tenantId = params.get("tenantId") == null ? null : params.get("tenantId").toString();
		@SuppressWarnings("unchecked")
		Map<String,Object> param = params.get("param")==null ? Maps.<String,Object>newHashMap() : (Map<String,Object>)params.get("param");
		// A missing occurrenceTime is passed to postAlarm as 0 rather than being rejected.
		Long occurrenceTime = params.get("occurrenceTime") == null ? 0L : Long.parseLong(params.get("occurrenceTime").toString());
		if(Strings.isNullOrEmpty(alarmSource)){
			return Result.newFaild("没有报警源！");
		}
		if(Strings.isNullOrEmpty(tenantId)||Strings.isNullOrEmpty(alarmCode)){
			return Result.newFaild("无效的租户id或报警编码");
		}
		if(Strings.isNullOrEmpty(alarmCode)||Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("报警码为空或租户为空！");
		}
		// The code must name an existing alarm type for this tenant. Code 1 on the failure lets
		// callers tell an unknown type apart from plain validation failures.
		List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId,alarmCode);
		if(alarmTypeList==null||alarmTypeList.size()<=0){
			return Result.newFaild(1,"没有这种报警码类型");
		}
		return Result.newSuccess(service.postAlarm(tenantId,alarmCode,alarmSource,occurrenceTime,alarmDesc,param));
	}
	
	@RequestMapping(value="/disposeAlarm", method=RequestMethod.POST)
	public Result disposeAlarm(@RequestBody Map<String,Object> params){
		// Missing id becomes 0 and is rejected, using the same parsing rule as removeAlarmType.
		Long id = params.get("id")==null?0L:Long.parseLong(params.get("id").toString());
		if(id==0L){
			return Result.newFaild("无效的报警id");
		}
		String disposeDesc = params.get("disposeDesc") == null ? null : params.get("disposeDesc").toString();
		Alarm alarm = service.findAlarmById(id);
		
		// A missing alarm and an already disposed alarm both fail with no message, so disposing
		// twice is refused.
		if(alarm == null || alarm.isDisposed()){
			return Result.newFaild();
		}
		service.disposeAlarm(id,disposeDesc);
		return Result.newSuccess();
	}
	
	@RequestMapping(value="/disposeAlarms", method=RequestMethod.POST)
	public Result disposeAlarms(Long[] ids,@RequestParam(value="disposeDesc",required=false) String disposeDesc){
		if(ids==null || ids.length==0){
			return Result.newFaild("无效的报警id");
		}
		
		// Every id is checked before any is disposed, so one bad id rejects the whole batch. A
		// duplicated id passes both checks and is disposed twice by the second loop.
		for(Long id : ids){
			if(id==null){
				return Result.newFaild("无效的报警id");
			}
			Alarm alarm = service.findAlarmById(id);
			if(alarm == null){
				return Result.newFaild("报警id：" + id + "不存在");
			}
			if(alarm.isDisposed()){
				return Result.newFaild("id为" + id + "的报警信息已被处理");
			}
		}
		
		for(Long id : ids){
			service.disposeAlarm(id,disposeDesc);
		}
		
		return Result.newSuccess();
	}
	
	/**
	 * sort defaults to "asc". The isDisposed filter stays an optional string and is passed to the
	 * service as is.
	 */
	@RequestMapping(value="/findAlarmMessage",method={RequestMethod.GET,RequestMethod.POST})
	public Result<QueryResult<Alarm>> findAlarmMessage(String[] alarmCodes , String[] alarmSource , Long beginTime , Long endTime , Integer pageIndex , Integer pageSize , String tenantId,@RequestParam(value="isDisposed",required=false) String isDisposed ,@RequestParam(defaultValue="asc",required=false) String sort ){
		if(beginTime == null || endTime == null
				|| beginTime >= endTime
				|| beginTime == 0L || endTime == 0L){
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("租户id为空");
		}
		if(pageIndex==null||pageSize==null||pageIndex<=0||pageSize<=0){
			return Result.newFaild("分页参数有误");
		}
		return Result.newSuccess(service.findAlarmMessage(alarmCodes == null ? null : Arrays.asList(alarmCodes),alarmSource == null ? null : Arrays.asList(alarmSource),beginTime , endTime , pageIndex , pageSize,tenantId ,isDisposed, sort));
	}
	
	@RequestMapping(value = "deleteAlarmById", method = RequestMethod.POST)
	public Result deleteAlarm(Long id,String tenantId){
		if(id==null){
			return Result.newFaild("报警id为空");
		}
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("租户id为空");
		}
		// The service returns a count: above 0 succeeds and reports the count, 0 means nothing
		// matched, and a negative value is reported with the tenant-id message.
		int is = service.deleteAlarm(id,tenantId);

		if(is>0){
			return Result.newSuccess("删除成功，删除 " + is + "条数据。") ;
		}else if(is==0){
			return Result.newFaild("删除失败，不存在相关报警信息。");
		}
		return Result.newFaild("删除失败，租户id不能为空。");
	}

	@RequestMapping(value = "deleteAlarmByTime", method = RequestMethod.POST)
	public Result deleteAlarm(String tenantId,Long beginTime,Long endTime,String alarmSource,String alarmCode){
		if(beginTime == null || endTime == null
				|| beginTime >= endTime
				|| beginTime == 0L || endTime == 0L){
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		if(Strings.isNullOrEmpty(tenantId)){
			return Result.newFaild("删除失败 tenantId 不能为空");
		}

		// The count is interpreted as in deleteAlarmById.
		int is = service.deleteAlarm(tenantId,beginTime,endTime,alarmSource,alarmCode);
		if(is>0){
			return Result.newSuccess("删除成功，删除" + is + " 条数据。") ;
		}else if(is==0){
			return Result.newFaild("删除失败，不存在相关报警信息。");
		}
		return Result.newFaild("删除失败，租户id不能为空。");
		
	}
	
	@RequestMapping(value="updateAlarm",method=RequestMethod.POST)
	public Result<Long> updateAlarm(@RequestBody Alarm alarm){
		// Fields are read before the id check; the body itself must be present because
		// @RequestBody is required by default.
		String tenantId = alarm.getTenantId();
		String alarmCode = alarm.getAlarmCode();
		if(alarm.getId()==null){
			return Result.newFaild("无效的报警id");
		}
		if(Strings.isNullOrEmpty(tenantId)||Strings.isNullOrEmpty(alarmCode)){
			return Result.newFaild("无效的租户id或报警编码");
		}
		// As in postAlarm, the alarm code must exist as a type under this tenant, and failures
		// here carry code 1.
		List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId,alarmCode);
		if(alarmTypeList==null||alarmTypeList.size()<=0){
			return Result.newFaild(1,"该租户下没有这种报警码类型");
		}
		// The service's return value is read as a result code: negative is a general failure, 0
		// means the tenant was changed and refused, and positive is the id returned on success.
		Long id = service.updateAlarm(alarm);
		if(id < 0L){
			return Result.newFaild("修改失败");
		}else if (id == 0L){
			return Result.newFaild("修改失败，不能修改租户");
		}
		return Result.newSuccess(id);
	}
	
}

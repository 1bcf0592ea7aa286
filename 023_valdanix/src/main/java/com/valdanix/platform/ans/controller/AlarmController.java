/*
 * Serves the alarm notification REST API under /ans, covering alarm types, alarm instances,
 * disposal, punishment, deletion, the deprecated dispose types, and per-code and per-source
 * counts. Most handlers check their request parameters first and answer with a failed Result
 * carrying a message, then hand the call to the one injected IAlarmNotificationService and wrap
 * its return in a success Result. Writes that depend on an alarm type first look it up by tenant
 * and code to require that it is absent or present. These are adding types, updating a type, and
 * posting and updating alarms. The two count endpoints enforce their parameter annotations by hand
 * through a Bean Validation Validator and reflective Method handles, and a few handlers throw
 * AnsCommonException instead of returning a failed Result.
 */
package com.valdanix.platform.ans.controller;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.ans.IAlarmNotificationService;
import com.valdanix.platform.ans.dto.AlarmCodeDisposeCount;
import com.valdanix.platform.ans.dto.AlarmDto;
import com.valdanix.platform.ans.dto.AlarmPublishDto;
import com.valdanix.platform.ans.dto.AlarmQueryRequest;
import com.valdanix.platform.ans.dto.AlarmSourceSummaryCount;
import com.valdanix.platform.ans.dto.BatchAlarmPublishRequest;
import com.valdanix.platform.ans.dto.DisposeTypeDto;
import com.valdanix.platform.ans.exception.AnsCommonException;
import com.valdanix.platform.ans.exception.AnsException;
import com.valdanix.platform.ans.util.AnsUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.Size;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.hibernate.validator.constraints.NotEmpty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Spring registers this as a REST controller, so each returned Result is written as the response
 * body, and every mapping below is resolved relative to the /ans prefix.
 */
@RestController
@RequestMapping("/ans")
@Api(value = "Alarms And Alarm Types", tags = "报警")
public class AlarmController {
	/**
	 * Used only by postAlarm, to log a warning when an alarm arrives with no custom parameters.
	 */
	private final static Logger logger = LoggerFactory.getLogger(AlarmController.class);

	/**
	 * Every endpoint reads and writes through this service. The controller keeps no alarm data of
	 * its own: its per-instance state is this reference, the validator and the two Method handles.
	 */
	@Autowired
	private IAlarmNotificationService service;

	/**
	 * Binds tenantId from the query string by name. A missing or empty value becomes a failed
	 * Result before the service is asked for the count.
	 */
	@RequestMapping(value = "/countOfAlarmType", method = RequestMethod.GET)
	@ApiOperation("统计指定租户下的报警类型数量")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户ID", paramType = "query", dataType = "string", required = true) })
	public Result<Integer> countOfAlarmType(String tenantId) {
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id不能为空");
		}
		return Result.newSuccess(service.countOfAlarmType(tenantId));
	}

	/**
	 * 分页获取所有报警类型
	 */
	@RequestMapping(value = "/findAllAlarmTypePage", method = RequestMethod.GET)
	@ApiOperation(value = "获取指定租户下的所有报警类型（分页）", notes = "返回分页的报警类型列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户ID", paramType = "query", dataType = "string", required = true),
			@ApiImplicitParam(name = "pageIndex", value = "当前页数，以1为基准", paramType = "query", dataType = "int", required = true, allowableValues = "range[1, infinity]"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示条数", paramType = "query", dataType = "int", required = true, allowableValues = "range[1, 10000]") })
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex, Integer pageSize) {
		// The null checks come first in the same condition so the short-circuit stops before a
		// null Integer is auto-unboxed, which would throw. Paging is validated before the tenant,
		// so a request with pageIndex=0 and no tenant gets the paging message. The 10000 ceiling
		// matches the advertised range, so pageSize=10001 is refused.
		if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
			return Result.newFaild("分页参数有误");
		} else if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id不能为空");
		} else if (pageSize > 10000) {
			return Result.newFaild("分页数过大，最大：10000");
		}
		return Result.newSuccess(service.findAllAlarmTypeByPage(tenantId, pageIndex, pageSize));
	}

	/**
	 * 根据id获取报警类型
	 */
	@RequestMapping(value = "/findAlarmTypeById", method = RequestMethod.GET)
	@ApiOperation("根据ID获取报警类型")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "报警类型ID", paramType = "query", dataType = "string", required = true) })
	public Result<AlarmType> findAlarmTypeById(Long id) {
		// Rejects null, zero and negative ids before any lookup. Null is tested first so the
		// comparison never unboxes null.
		if (null == id || id <= 0) {
			return Result.newFaild("报警类型id无效");
		}
		AlarmType alarmType = service.findAlarmTypeById(id);
		// The service returns null for an unknown id. That becomes a failed Result whose message
		// embeds the id, not a success carrying null.
		if (alarmType == null) {
			return Result.newFaild("没有id为" + id + "的数据");
		}
		return Result.newSuccess(alarmType);
	}

	@RequestMapping(value = "/findAlarmTypeByCode", method = RequestMethod.GET)
	@ApiOperation("根据报警码查找报警类型")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户id", paramType = "query", dataType = "string", required = true),
			@ApiImplicitParam(name = "code", value = "报警码", paramType = "query", dataType = "string", required = true) })
	public Result<?> findAlarmTypeByCode(String tenantId, String code) {
		// Both tenant and code must be non-empty before the lookup runs.
		if (Strings.isNullOrEmpty(tenantId) || Strings.isNullOrEmpty(code)) {
			return Result.newFaild("无效的租户id或报警编码");
		}
		List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId, code);
		// A null or empty list becomes a failed Result with no message. Any match returns the
		// whole list, which is why the return type is Result<?> and not a single AlarmType.
		if (alarmTypeList != null && alarmTypeList.size() > 0) {
			return Result.newSuccess(alarmTypeList);
		} else {
			return Result.newFaild();
		}
	}

	@RequestMapping(value = "/findAlarmTypeByCodes", method = RequestMethod.GET)
	@ApiOperation("根据报警码列表查找报警类型列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户id", paramType = "query", dataType = "string", required = true),
			@ApiImplicitParam(name = "codes", value = "报警码列表", paramType = "query", allowMultiple = true, dataType = "string", required = true) })
	public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId, String[] codes) {
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户不能为空！");
		}
		// Only the tenant is checked. An absent codes parameter is passed on as null, not as an
		// empty list, so the service decides what that means; Arrays.asList wraps the array as a
		// fixed-size list.
		return Result.newSuccess(service.findAlarmTypeByCodes(tenantId, codes == null ? null : Arrays.asList(codes)));
	}

	@RequestMapping(value = "/findAlarmTypeByTenantIds", method = RequestMethod.GET)
	@ApiOperation("根据租户id查找报警类型")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "tenantIds", value = "租户ID列表", paramType = "query", allowMultiple = true, dataType = "string", required = true),
			@ApiImplicitParam(name = "code", value = "报警码列表", paramType = "query", dataType = "string", required = true) })
	public Result<List<AlarmType>> findAlarmTypeByTenantIds(String[] tenantIds, String code) {
		// Only the tenant array is required, and code is forwarded even when null or empty. A
		// missing or zero-length tenant array falls through to the failure below.
		if (tenantIds != null && tenantIds.length != 0) {
			return Result.newSuccess(service.findAlarmTypeByTenantIds(Arrays.asList(tenantIds), code));
		}
		return Result.newFaild("租户不能为空！");
	}

	@RequestMapping(value = "/addAlarmType", method = RequestMethod.POST)
	@ApiOperation("新增报警类型")
	public Result<?> addAlarmType(@RequestBody AlarmType alarmType) {

		// A request body that deserialises to null gets a failed Result with no message.
		if (alarmType == null) {
			return Result.newFaild();
		}

		// Code and tenant form the key used by the duplicate check below, so both must be present.
		if (Strings.isNullOrEmpty(alarmType.getCode()) || Strings.isNullOrEmpty(alarmType.getTenantId())) {
			return Result.newFaild("报警码或租户为空");
		}

		// The insert is refused when any type already exists with this tenant and code, which
		// keeps that pair unique for types added through this endpoint.
		if (service.findAlarmTypeByCode(alarmType.getTenantId(), alarmType.getCode()).size() > 0) {
			return Result.newFaild("报警码已存在");
		}

		// On success the body carries whatever addAlarmType returns.
		return Result.newSuccess(service.addAlarmType(alarmType));

	}

	@RequestMapping(value = "/addAlarmTypes", method = RequestMethod.POST)
	@ApiOperation("新增分级报警类型")
	public Result<?> addAlarmTypes(@RequestBody AlarmTypes alarmTypes) {
		// A body without a types list is rejected before any checking. An empty list passes both
		// loops and reaches the service.
		if (alarmTypes == null || alarmTypes.getTypes() == null) {
			return Result.newFaild("报警类型为空");
		}
		List<AlarmType> alarmTypeList = alarmTypes.getTypes();
		// 检查报警码是否重复
		List<List<String>> codeAndTenantIdList = new ArrayList<>();
		// Each pair is a two-element list from Arrays.asList, and List.equals compares element by
		// element, so contains finds any earlier entry with the same code and tenant. For types
		// (A,t1), (B,t1), (A,t1), the third pair matches the first and the whole batch is refused.
		// Null codes or tenants also compare equal. The scan is quadratic in the batch size.
		for (AlarmType alarmType : alarmTypeList) {
			List<String> codeAndTenantId = Arrays.asList(alarmType.getCode(), alarmType.getTenantId());
			if (codeAndTenantIdList.contains(codeAndTenantId)) {
				return Result.newFaild("报警码有重复");
			}
			codeAndTenantIdList.add(codeAndTenantId);
		}
		// Second pass, against stored data: the first type whose tenant and code already exist
		// stops the request with a message naming that code. Both passes run before the insert, so
		// a batch rejected here writes nothing.
		for (AlarmType type : alarmTypeList) {
			List<AlarmType> types = service.findAlarmTypeByCode(type.getTenantId(), type.getCode());
			if (types != null && types.size() > 0) {
				return Result.newFaild("报警码:" + type.getCode() + ",已经存在");
			}
		}
		// Any exception from the batch insert is printed and returned as a failed Result with its
		// message, so it does not propagate out of the handler.
		try {
			return Result.newSuccess(service.addAlarmTypes(alarmTypes.getTypes(), alarmTypes.getIsLevel()));
		} catch (Exception e) {
			e.printStackTrace();
			return Result.newFaild(e.getMessage());
		}
	}

	@RequestMapping(value = "/removeAlarmType", method = RequestMethod.POST)
	@ApiOperation("删除报警类型")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "报警类型id", required = true, dataType = "int", paramType = "body") })
	public Result<?> removeAlarmType(@RequestBody Map<String, Object> params) throws AnsCommonException {
		// The id comes from a JSON body map, so it may arrive as a number or a string. toString
		// then parseLong accepts both, e.g. 17 or "17" gives 17, while a non-numeric string throws
		// NumberFormatException. A missing id becomes 0 and is rejected just below; negative ids
		// are not filtered here.
		Long id = params.get("id") == null ? 0l : Long.parseLong(params.get("id").toString());
		if (id == 0l) {
			return Result.newFaild("无效的报警类型id");
		}
		AlarmType alarmType = service.findAlarmTypeById(id);
		if (alarmType != null) {
			// Only types for which isNextLevelAlarm returns false are removed. Otherwise the
			// caller is told to remove the level above instead.
			if (!service.isNextLevelAlarm(alarmType)) {
				service.removeAlarmType(alarmType);
				return Result.newSuccess();
			} else {
				return Result.newFaild("报警类型为分级报警，请删除上一级报警");
			}
		} else {
			return Result.newFaild("报警类型不存在");
		}
	}

	@RequestMapping(value = "/updateAlarmType", method = RequestMethod.POST)
	@ApiOperation("更新报警类型")
	public Result<?> updateAlarmType(@RequestBody AlarmType alarmType) {

		// A null body gets a generic invalid-parameter failure.
		if (alarmType == null) {
			return Result.newFaild("无效的参数");
		}

		Long id = alarmType.getId();
		// A missing or zero id is refused. The Long is unboxed for the comparison only after the
		// null test.
		if (id == null || id == 0) {
			return Result.newFaild("无效的报警类型id");
		}

		String tenantId = alarmType.getTenantId();
		String code = alarmType.getCode();

		if (Strings.isNullOrEmpty(tenantId) || Strings.isNullOrEmpty(code)) {
			return Result.newFaild("无效的租户id或报警编码");
		}

		// The stored types for the submitted tenant and code decide whether the update may go
		// ahead. An empty result means no type has that tenant and code, and the update is
		// refused.
		List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId, code);

		int listSize = alarmTypeList.size();
		if (listSize == 0) {
			return Result.newFaild("tenantId || code 错误！");
		}

		// The update proceeds only when exactly one stored type has this tenant and code and its
		// id equals the submitted id. So the request can only update a type whose stored tenant
		// and code already equal those sent. Example: body id 5 with tenant t1 and code A is
		// refused when the stored (t1, A) type has id 7.
		AlarmType type = alarmTypeList.get(0);

		if (alarmTypeList.size() == 1 && alarmType.getId().equals(type.getId())) {
			// nextLevelId is copied from the stored record over whatever the body sent, so this
			// endpoint never alters the level link.
			alarmType.setNextLevelId(type.getNextLevelId());
			service.updateAlarmType(alarmType);
			return Result.newSuccess();
		} else {
			return Result.newFaild("ID与数据");
		}

	}

	@RequestMapping(value = "/findAlarmById", method = RequestMethod.GET)
	@ApiOperation("获取报警详情")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "报警id", required = true, dataType = "int", paramType = "query") })
	public Result<?> findAlarmById(Long id) {
		// Only a null id is rejected, so zero or negative ids still go to the service. A null
		// result becomes a not-found failure.
		if (id == null) {
			return Result.newFaild("id为空");
		}
		Alarm alarm = service.findAlarmById(id);
		if (alarm != null) {
			return Result.newSuccess(alarm);
		} else {
			return Result.newFaild("不存在该id对应的报警信息。");
		}
	}

	@RequestMapping(value = "/getAlarmById", method = RequestMethod.GET)
	@ApiOperation(value = "根据报警id关联查询报警详情")
	public Result<List<AlarmDto>> getAlarmById(@RequestParam("id") List<Long> id) {
		// Spring's @RequestParam is required by default, so a missing id parameter is normally
		// refused before this method runs and the null check is a second guard. Repeated id
		// parameters bind into the list, which is resolved in one service call.
		if (id == null) {
			return  Result.newFaild("id不能为空");
		}
		return Result.newSuccess(service.getAlarmByIds(id));
	}

	@RequestMapping(value = "/findAllAlarmsByTenantIds", method = RequestMethod.GET)
	@ApiOperation("获取报警详情")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantIds", value = "租户列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCode", value = "报警码", required = true, dataType = "string", paramType = "query") })
	public Result<List<Alarm>> findAllAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		// Only the tenant array is checked, and alarmCode is forwarded even when absent.
		if (tenantIds == null || tenantIds.length == 0) {
			return Result.newFaild("租户不能为空！");
		} else {
			List<String> ids = Arrays.asList(tenantIds);
			return Result.newSuccess(service.findAllAlarmsByTenantIds(ids, alarmCode));
		}
	}

	@RequestMapping(value = "/findAllCurrentAlarmsByTenantIds", method = RequestMethod.GET)
	@ApiOperation("获取指定租户的所有实时报警")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantIds", value = "租户列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCode", value = "报警码", required = true, dataType = "string", paramType = "query") })
	public Result<List<Alarm>> findAllCurrentAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		// Same checks as the all-alarms lookup; only the service method differs, returning current
		// alarms.
		if (tenantIds == null || tenantIds.length == 0) {
			return Result.newFaild("租户不能为空！");
		} else {
			List<String> ids = Arrays.asList(tenantIds);
			return Result.newSuccess(service.findAllCurrentAlarmByTenantIds(ids, alarmCode));
		}
	}

	@RequestMapping(value = "/findAllHistoryAlarmsByTenantIds", method = RequestMethod.GET)
	@ApiOperation("获取指定租户的所有历史报警")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantIds", value = "租户列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCode", value = "报警码", required = true, dataType = "string", paramType = "query") })
	public Result<List<Alarm>> findAllHistoryAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		// Same tenant check. History alarms come from the findHistoryAlarm overload that takes a
		// tenant list, not the paged single-tenant one used by /findHistoryAlarm.
		if (tenantIds == null || tenantIds.length == 0) {
			return Result.newFaild("租户不能为空！");
		}
		List<String> ids = Arrays.asList(tenantIds);
		return Result.newSuccess(service.findHistoryAlarm(ids, alarmCode));
	}

	@RequestMapping(value = "/findHistoryAlarmsByTenantIdsPage", method = RequestMethod.GET)
	@ApiOperation("分页获取指定租户的历史报警")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantIds", value = "租户列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCode", value = "报警码", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "pageIndex", value = "页码", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数", required = true, dataType = "int", paramType = "query") })
	public Result<QueryResult<Alarm>> findHistoryAlarmsByTenantIdsPage(String[] tenantIds, String alarmCode, Integer pageIndex, Integer pageSize) {
		// Checks run tenant first, then null or non-positive paging, then the 10000 page-size
		// ceiling. The first failing check decides the message.
		if (tenantIds == null || tenantIds.length == 0) {
			return Result.newFaild("租户不能为空！");

		} else if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
			return Result.newFaild("分页参数有误");
		} else if (pageSize > 10000) {
			return Result.newFaild("分页数过大，最大：10000");
		} else {
			List<String> ids = Arrays.asList(tenantIds);
			return Result.newSuccess(service.findAlarmByTenantIdsPage(ids, alarmCode, pageIndex, pageSize));
		}
	}

	@RequestMapping(value = "/getCurrentAlarms", method = RequestMethod.GET)
	@ApiOperation("分页获取指定租户的实时报警（指定时间段）")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户id", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCodes", value = "报警码列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmSource", value = "报警源", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "pageIndex", value = "当前页数", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示条数", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "beginTime", value = "开始时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "endTime", value = "结束时间", required = true, dataType = "int", paramType = "query") })
	public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Integer pageIndex, Integer pageSize, String alarmSource, Long beginTime,
			Long endTime) {
		// The time window is checked before anything else. Both ends must be present and non-zero,
		// and beginTime must be strictly below endTime: begin=1000, end=1000 is refused, while
		// begin=1000, end=1001 passes. Negative values are not excluded. The failure message
		// states the rule itself.
		if (beginTime == null || endTime == null || beginTime >= endTime || beginTime == 0 || endTime == 0) {
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		// Paging and tenant are then checked in that order, and alarmSource is forwarded as given
		// without any check.
		if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
			return Result.newFaild("分页参数有误");
		} else if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id不能为空");
		} else if (pageSize > 10000) {
			return Result.newFaild("分页数过大，最大：10000");
		}
		// An absent alarmCodes is passed as null, not as an empty list.
		return Result.newSuccess(service.getCurrentAlarms(tenantId, (alarmCodes == null ? null : Arrays.asList(alarmCodes)), pageIndex, pageSize, alarmSource, beginTime, endTime));
	}

	@RequestMapping(value = "/findCurrentAlarm", method = RequestMethod.GET)
	@ApiOperation("报警实例与报警类型关联查询实时报警")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户id", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCodes", value = "报警码列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "pageIndex", value = "当前页数", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示条数", required = true, dataType = "int", paramType = "query") })
	public Result<QueryResult<AlarmDto>> findCurrentAlarm(String tenantId, String[] alarmCodes, Integer pageIndex, Integer pageSize) {
		// The tenant is checked before paging here, and this endpoint takes no time window.
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id不能为空");
		}
		if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
			return Result.newFaild("分页参数有误");
		} else if (pageSize > 10000) {
			return Result.newFaild("分页数过大，最大：10000");
		}
		return Result.newSuccess(service.findCurrentAlarm(tenantId, (alarmCodes == null ? null : Arrays.asList(alarmCodes)), pageIndex, pageSize));
	}

	@RequestMapping(value = "/getHistoryAlarms", method = RequestMethod.GET)
	@ApiOperation("分页获取指定租户的历史报警（指定时间段）")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户id", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCodes", value = "报警码列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "beginTime", value = "开始时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "endTime", value = "结束时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageIndex", value = "当前页数", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示条数", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "alarmSource", value = "报警源", required = true, dataType = "string", paramType = "query") })
	public Result<?> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String alarmSource) {
		// Checks run paging, tenant, time window, then page-size ceiling. So with pageSize=20000
		// and beginTime equal to endTime, the time-window message wins.
		if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
			return Result.newFaild("分页参数有误");
		}
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id不能为空");
		}
		if (beginTime == null || endTime == null || beginTime >= endTime || beginTime == 0l || endTime == 0l) {
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		if (pageSize > 10000) {
			return Result.newFaild("分页数过大，最大：10000");
		}
		return Result.newSuccess(service.getHistoryAlarms(tenantId, (alarmCodes == null ? null : Arrays.asList(alarmCodes)), beginTime, endTime, pageIndex, pageSize, alarmSource));
	}

	@RequestMapping(value = "/findHistoryAlarm", method = RequestMethod.GET)
	@ApiOperation("报警实例与报警类型关联查询历史报警")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户id", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCodes", value = "报警码列表", required = true, allowMultiple = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "beginTime", value = "开始时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "endTime", value = "结束时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageIndex", value = "当前页数", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示条数", required = true, dataType = "int", paramType = "query") })
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
		// Tenant, then time window, then paging. The window rule is the same strict
		// begin-before-end with non-zero ends.
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id不能为空");
		}
		if (beginTime == null || endTime == null || beginTime >= endTime || beginTime == 0l || endTime == 0l) {
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
			return Result.newFaild("分页参数有误");
		} else if (pageSize > 10000) {
			return Result.newFaild("分页数过大，最大：10000");
		}
		// An absent alarmCodes goes to the service as null.
		return Result.newSuccess(service.findHistoryAlarm(tenantId,
				(alarmCodes == null ? null : Arrays.asList(alarmCodes)), beginTime, endTime, pageIndex, pageSize));
	}

	@RequestMapping(value = "/postAlarm", method = RequestMethod.POST)
	@ApiOperation("发布报警")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId", value = "租户id", required = true, dataType = "string", paramType = "body"),
			@ApiImplicitParam(name = "alarmCode", value = "报警码", required = true, dataType = "string", paramType = "body"),
			@ApiImplicitParam(name = "alarmSource", value = "报警源", required = true, dataType = "string", paramType = "body"),
			@ApiImplicitParam(name = "alarmDesc", value = "报警描述", dataType = "string", paramType = "body"),
			@ApiImplicitParam(name = "occurrenceTime", value = "报警发生时间戳", required = true, dataType = "int", paramType = "body"),
			@ApiImplicitParam(name = "param", value = "报警自定义参数", dataTypeClass = Map.class, paramType = "body") })
	public Result<Long> postAlarm(@RequestBody Map<String, Object> params) throws AnsCommonException {

		// Each field is read from the raw body map with toString, so a numeric alarmCode or
		// tenantId in the JSON becomes its string form, and a missing key becomes null.
		String alarmCode = params.get("alarmCode") == null ? null : params.get("alarmCode").toString();
		String alarmSource = params.get("alarmSource") == null ? null : params.get("alarmSource").toString();
		String alarmDesc = params.get("alarmDesc") == null ? null : params.get("alarmDesc").toString();
		String tenantId = params.get("tenantId") == null ? null : params.get("tenantId").toString();
		// When present, param must be a JSON object: the cast to Map fails with ClassCastException
		// for any other JSON type. A missing param becomes a fresh empty HashMap, so the service
		// is handed a map, never null.
		Map<String, Object> param = params.get("param") == null ? Maps.newHashMap() : (Map<String, Object>) params.get("param");
		// A missing occurrenceTime becomes 0 and is not rejected. A non-numeric value throws
		// NumberFormatException.
		Long occurrenceTime = params.get("occurrenceTime") == null ? 0l : Long.parseLong(params.get("occurrenceTime").toString());
		// An empty param map only triggers a warning; the alarm is still posted.
		if (param.isEmpty()) {
			logger.warn("No param found for this request, alarm code {}, alarm source {}, tenant id {}", alarmCode, alarmSource, tenantId);
		}
		// alarmSource is checked before tenant and code, so a request missing all three gets the
		// missing-source message.
		if (Strings.isNullOrEmpty(alarmSource)) {
			return Result.newFaild("没有报警源！");
		}
		if (Strings.isNullOrEmpty(tenantId) || Strings.isNullOrEmpty(alarmCode)) {
			return Result.newFaild("无效的租户id或报警编码");
		}
		if (Strings.isNullOrEmpty(alarmCode) || Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("报警码为空或租户为空！");
		}
		// The alarm is published only when at least one type exists for this tenant and code, and
		// the success body is the id returned by postAlarm. An unknown code gets a failure with
		// the explicit code 1.
		List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId, alarmCode);
		if (alarmTypeList != null && alarmTypeList.size() > 0) {
			return Result.newSuccess(service.postAlarm(tenantId, alarmCode, alarmSource, occurrenceTime, alarmDesc, param));
		}
		return Result.newFaild(1, "没有这种报警码类型");
	}

	@RequestMapping(value = "/batchPostAlarm", method = RequestMethod.POST)
	@ApiOperation("批量发布报警")
	public Result<?> batchPostAlarms(@RequestBody BatchAlarmPublishRequest batchAlarms) throws AnsCommonException {
		// No checks are made here: tenant and alarm list go to batchPostAlarms as sent, and its id
		// list is returned unchanged. An AnsCommonException from the service propagates out of the
		// handler.
		String tenantId = batchAlarms.getTenantId();
		List<AlarmPublishDto> alarms = batchAlarms.getAlarms();
		List<Long> ids = service.batchPostAlarms(tenantId, alarms);
		return Result.newSuccess(ids);
	}

	/**
	 * 报警处置
	 */
	@RequestMapping(value = "/disposeAlarm", method = RequestMethod.POST)
	@ApiOperation("处置报警")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "id", value = "报警ID", required = true, dataType = "string", paramType = "body"),
			@ApiImplicitParam(name = "disposeDesc", value = "处置说明", dataType = "string", paramType = "body"),
			@ApiImplicitParam(name = "overwrite", value = "是否可以重新处置，如果为false，则当已处置过的报警会发生异常，如果为true，则可以覆盖已处置的报警", required = false, defaultValue = "false", dataType = "boolean", paramType = "body") })
	public Result disposeAlarm(@RequestBody Map<String, Object> params) throws AnsCommonException {
		// Same id parsing as type removal: a missing id means 0 and is refused, and both strings
		// and numbers parse.
		long id = params.get("id") == null ? 0l : Long.parseLong(params.get("id").toString());
		if (id == 0l) {
			return Result.newFaild("无效的报警id");
		}
		String disposeDesc = params.get("disposeDesc") == null ? null : params.get("disposeDesc").toString();
		// overwrite defaults to false. When sent, BooleanUtils.toBoolean reads its string form, so
		// "true", "on" or "yes" in any case give true, and unrecognised text gives false.
		boolean overwrite = false;
		Object paramOverwrite = params.get("overwrite");
		if (paramOverwrite != null) {
			overwrite = BooleanUtils.toBoolean(paramOverwrite.toString());
		}
		// The single id is wrapped in a one-element list so the same batch dispose routine serves
		// this endpoint and /disposeAlarms. The user and dispose-type fields are passed as null.
		Result<?> result = service.disposeAlarmsOverwrite(Collections.singletonList(id), disposeDesc, null, null, null, null, overwrite);
		// ret is read as a raw List of disposed ids. An empty or null list means nothing was
		// disposed, so an exception is thrown with the service's error text when present,
		// otherwise with a not-found message naming the id.
		List ids = (List) result.getRet();
		if (CollectionUtils.isEmpty(ids)) {
			String msg = "ID不存在（ID：" + id + "）";
			if (result.getErr() != null) {
				msg = result.getErr();
			}

			throw new AnsCommonException(msg);
		}
		// On success the service's Result is returned as is, not rewrapped.
		return result;
	}

	/**
	 * 批量处置报警
	 */
	@RequestMapping(value = "/disposeAlarms", method = RequestMethod.POST)
	@ApiOperation("批量处置报警")
	@ApiImplicitParams({ @ApiImplicitParam(name = "ids,", value = "报警id列表", required = true, allowMultiple = true, dataType = "string", paramType = "query") })
	public Result<?> disposeAlarms(Long[] ids, @ApiParam("处置说明") @RequestParam(value = "disposeDesc", required = false) String disposeDesc,
			@ApiParam("处理报警的用户ID") @RequestParam(value = "disposeUserId", required = false) String disposeUserId,
			@ApiParam("处理报警的用户名称") @RequestParam(value = "disposeUserName", required = false) String disposeUserName,
			@ApiParam("处理报警类型代码") @RequestParam(value = "disposeTypeCode", required = false) String disposeTypeCode,
			@ApiParam("处理报警类型名称") @RequestParam(value = "disposeTypeName", required = false) String disposeTypeName,
			@ApiParam("是否覆盖掉原来的处置信息") @RequestParam(value = "overwrite", defaultValue = "false") boolean overwrite) {
		// Only an empty or missing id array is refused; overwrite falls back to false through the
		// request-param default. The service's Result is returned directly, so its success or
		// failure shape is decided there.
		if (ids == null || ids.length == 0) {
			return Result.newFaild("无效的报警id");
		}
		return service.disposeAlarmsOverwrite(Arrays.asList(ids), disposeDesc, disposeUserId, disposeUserName, disposeTypeCode, disposeTypeName, overwrite);
	}

	/**
	 * 根据条件查询 （处置报警，未处置报警，历史报警，实时报警）
	 */
	@RequestMapping(value = "/findAlarmMessage", method = { RequestMethod.GET, RequestMethod.POST })
	@ApiOperation("查询报警信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId,", value = "租户id", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "beginTime", value = "开始时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "endTime", value = "结束时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageIndex", value = "当前页数", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "pageSize", value = "每页显示条数", required = true, dataType = "int", paramType = "query") })
	public Result<QueryResult<AlarmDto>> findAlarmMessage(
			@ApiParam(value = "指定ID列表", allowMultiple = true) @RequestParam(value = "id", required = false) List<Long> ids,
			@ApiParam(value = "报警码列表", allowMultiple = true) @RequestParam(value = "alarmCodes", required = false) List<String> alarmCodes,
			@ApiParam(value = "报警源", allowMultiple = true) @RequestParam(value = "alarmSource", required = false) List<String> alarmSource,
			Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String tenantId, @ApiParam("是否处置") @RequestParam(value = "isDisposed", required = false) String isDisposed,
			@ApiParam(value = "对报警发生时间的排序字段", allowableValues = "asc,desc")
					@RequestParam(defaultValue = "asc", required = false) String sort,
			@ApiParam("处理该报警的用户ID过滤") @RequestParam(value = "disposeUserId", required = false) String disposeUserId,
			@ApiParam("处理该报警的用户名搜索过滤") @RequestParam(value = "disposeUserName", required = false) String disposeUserName,
			@ApiParam(value = "处理类型代码过滤", allowMultiple = true) @RequestParam(value = "disposeTypeCode", required = false) List<String> disposeTypeCode,
			@ApiParam("报警时长区间起始，即报警时长大于该字段值的过滤") @RequestParam(value = "beginDuration", required = false) Long beginDuration,
			@ApiParam("报警时长区间结束，即报警时长小于该字段值的过滤") @RequestParam(value = "endDuration", required = false) Long endDuration,
			@ApiParam(value = "处罚状态", allowableValues = "true,false") @RequestParam(value = "punishStatus", required = false) String punishStatus
	) {
		// Validation order is time window, tenant, paging, then the page-size ceiling.
		if (beginTime == null || endTime == null || beginTime >= endTime || beginTime == 0l || endTime == 0l) {
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id为空");
		}
		if (pageIndex == null || pageSize == null || pageIndex <= 0 || pageSize <= 0) {
			return Result.newFaild("分页参数有误");
		}
		if (pageSize > 10000) {
			return Result.newFaild("分页数过大，最大：10000");
		}

		// Every optional filter is set on the builder, null or not. Results are paged on
		// createTime in the requested direction, asc unless sort is given. isDisposed and
		// punishStatus arrive as strings and are converted with AnsUtils.parseBoolean, and the
		// single tenant is added to the request's tenant collection.
		AlarmQueryRequest request = new AlarmQueryRequest.Builder()
				.setIds(ids)
				.addTenantId(tenantId)
				.setAlarmCodes(alarmCodes)
				.setAlarmSources(alarmSource)
				.setBeginTime(beginTime)
				.setEndTime(endTime)
				.setBeginDuration(beginDuration)
				.setEndDuration(endDuration)
				.setDisposeUserId(disposeUserId)
				.setDisposeUsername(disposeUserName)
				.setDisposeTypeCode(disposeTypeCode)
				.setDisposed(AnsUtils.parseBoolean(isDisposed))
				.setPage(pageIndex, pageSize, "createTime", sort)
				.setPunishStatus(AnsUtils.parseBoolean(punishStatus))
				.build();

		return Result.newSuccess(service.findAlarmMessage(request));
	}

	@RequestMapping(value = "deleteAlarmById", method = RequestMethod.POST)
	@ApiOperation("根据报警id删除报警信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId,", value = "租户id", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "id", value = "报警ID", required = true, dataType = "int", paramType = "query") })
	public Result<?> deleteAlarm(Long id, String tenantId) {
		// Both the id and the tenant are required here.
		if (id == null) {
			return Result.newFaild("报警id为空");
		}
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("租户id为空");
		}
		// The service's count decides the answer. A positive count reports how many rows were
		// deleted, zero is a failure because nothing matched, and a negative value is reported as
		// a missing tenant.
		int is = service.deleteAlarm(id, tenantId);
		if (is > 0) {
			return Result.newSuccess("删除成功，删除 " + is + "条数据。");
		} else if (is == 0) {
			return Result.newFaild("删除失败，不存在相关报警信息。");
		} else {
			return Result.newFaild("删除失败，租户id不能为空。");
		}
	}

	@RequestMapping(value = "deleteAlarmByTime", method = RequestMethod.POST)
	@ApiOperation("根据时间段删除报警信息")
	@ApiImplicitParams({ @ApiImplicitParam(name = "tenantId,", value = "租户id", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "beginTime", value = "开始时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "endTime", value = "结束时间", required = true, dataType = "int", paramType = "query"),
			@ApiImplicitParam(name = "alarmSource", value = "当前页数", required = true, dataType = "string", paramType = "query"),
			@ApiImplicitParam(name = "alarmCode", value = "每页显示条数", required = true, dataType = "string", paramType = "query") })
	public Result<?> deleteAlarm(String tenantId, Long beginTime, Long endTime, String alarmSource, String alarmCode) {
		// This overload shares the Java name deleteAlarm but has its own path. It checks the time
		// window before the tenant, and alarmSource and alarmCode are forwarded without checks.
		if (beginTime == null || endTime == null || beginTime >= endTime || beginTime == 0l || endTime == 0l) {
			return Result.newFaild("beginTime >= endTime || beginTime == 0 || endTime == 0");
		}
		if (Strings.isNullOrEmpty(tenantId)) {
			return Result.newFaild("删除失败 tenantId 不能为空");
		}
		// Here zero deleted rows is still a success, unlike deletion by id. A negative count is
		// reported as a missing tenant.
		int is = service.deleteAlarm(tenantId, beginTime, endTime, alarmSource, alarmCode);
		if (is > 0) {
			return Result.newSuccess("删除成功，删除" + is + " 条数据。");
		} else if (is == 0) {
			return Result.newSuccess("删除成功。");
		} else {
			return Result.newFaild("删除失败，租户id不能为空。");
		}

	}

	@RequestMapping(value = "updateAlarm", method = RequestMethod.POST)
	@ApiOperation("修改报警信息")
	public Result<Long> updateAlarm(@RequestBody Alarm alarm) {

		String tenantId = alarm.getTenantId();
		String alarmCode = alarm.getAlarmCode();
		// The alarm id, tenant and code are all required. The code must also name an existing
		// alarm type for that tenant before updateAlarm is called.
		if (alarm.getId() == null) {
			return Result.newFaild("无效的报警id");
		}

		if (Strings.isNullOrEmpty(tenantId)  || Strings.isNullOrEmpty(alarmCode)) {
			return Result.newFaild("无效的租户id或报警码");
		}

		List<AlarmType> alarmTypeList = service.findAlarmTypeByCode(tenantId, alarmCode);

		if (alarmTypeList != null && alarmTypeList.size() > 0) {
			// updateAlarm's return encodes the outcome. A negative value is a general failure,
			// zero is reported as a refused tenant change, and a positive value is the updated
			// alarm's id, returned as the body.
			Long id = service.updateAlarm(alarm);
			if (id < 0L) {
				return Result.newFaild("修改失败");
			}
			if (id == 0L) {
				return Result.newFaild("修改失败，不能修改租户");
			}
			return Result.newSuccess(id);
		} else {
			return Result.newFaild(1, "该租户下没有这种报警码类型");
		}
	}

	@ApiOperation(value = "批量更新报警", notes = "每个报警必须指定报警租户及报警ID，而每个批量修改的报警租户必须为同一个；\n" +
			"结果返回修改后的报警ID，当报警不存在时或租户ID与原有报警不相同时，返回的报警ID为0\n")
	@RequestMapping(value = "batchUpdateAlarms", method = RequestMethod.POST)
	public Result<List<Long>> batchUpdateAlarms(@RequestBody List<Alarm> alarms) throws AnsCommonException {
		// No controller-side checks are made: the whole list goes to the service, its id list is
		// returned, and an AnsCommonException propagates.
		List<Long> updatedIds = service.batchUpdateAlarms(alarms);
		return Result.newSuccess(updatedIds);
	}

	@ApiOperation(value = "修改报警信息")
	@RequestMapping(value = "punish", method = {RequestMethod.PUT, RequestMethod.POST})
	public Result<?> punish(@ApiParam(value = "相关报警ID", allowMultiple = true, type = "int") @RequestParam(value = "alarmIds") List<Long> alarmIds,
							@ApiParam("惩罚备注") @RequestParam(value = "punishDesc") String punishDesc) {
		// Both parameters are required by @RequestParam's default. The service's Result is
		// returned directly.
		return service.onPunish(alarmIds, punishDesc);
	}

	@ApiOperation(value = "alarm表中的数据索引接口，mysql数据索引至elasticsearch接口", notes = "结果将立即返回", hidden = true)
	@RequestMapping(value = "data_transport", method = {RequestMethod.PUT, RequestMethod.POST})
	public Result<?> elasticsearchDataTransport(@ApiParam("alarm表中的自增ID，表示从ID开始导入，用于中断导入") @RequestParam(value = "nextId", defaultValue = "0") Long nextId){
		// nextId defaults to 0. The response carries only a fixed message pointing to the logs,
		// not the outcome of the dump.
		service.dataDump(nextId);
		return Result.newSuccess("请查看日志查看处理情况");
	}

	@Deprecated
	@RequestMapping(value = "dispose_types", method = RequestMethod.GET)
	@ApiOperation(value = "查询所有处理类型", notes = "处置在报警中直接做处理")
	public Result<?> disposeTypes(@ApiParam("租户ID") @RequestParam("tenantId") String tenantId) {
		// Any exception from the service propagates here, unlike the three dispose-type writes
		// below, which turn AnsException into a failed Result.
		List<DisposeTypeDto> disposeTypeDtos = service.disposeTypes(tenantId);
		return Result.newSuccess(disposeTypeDtos);
	}

	@Deprecated
	@RequestMapping(value = "create_dispose_type", method = RequestMethod.POST)
	@ApiOperation(value = "创建处理类型", notes = "处置在报警中直接做处理")
	public Result<?> createDisposeType(@RequestBody DisposeTypeDto disposeType) {
		// An AnsException from creation becomes a failed Result with its message; other exceptions
		// propagate.
		try {
			return Result.newSuccess(service.createDisposeType(disposeType));
		} catch (AnsException e) {
			return Result.newFaild(e.getMessage());
		}
	}

	@Deprecated
	@RequestMapping(value = "update_dispose_type", method = { RequestMethod.PUT, RequestMethod.POST })
	@ApiOperation(value = "更新处理类型", notes = "处置在报警中直接做处理")
	public Result<?> updateDisposeType(@RequestBody DisposeTypeDto disposeType) {
		// An AnsException from the update becomes a failed Result with its message; other
		// exceptions propagate.
		try {
			return Result.newSuccess(service.updateDisposeType(disposeType));
		} catch (AnsException e) {
			return Result.newFaild(e.getMessage());
		}
	}

	@Deprecated
	@RequestMapping(value = "delete_dispose_type", method = RequestMethod.DELETE)
	@ApiOperation(value = "删除处理类型", notes = "处置在报警中直接做处理")
	public Result<?> deleteDisposeType(@ApiParam("租户ID") @RequestParam("tenantId")String tenantId,
									   @ApiParam(value = "处理类型ID", allowMultiple = true) @RequestParam("ids")List<Long> ids) {
		// Success carries no body, and an AnsException becomes a failed Result with its message.
		try {
			service.deleteDisposeType(tenantId, ids);
			return Result.newSuccess();
		} catch (AnsException e) {
			return Result.newFaild(e.getMessage());
		}
	}


	/*
	==== 参数校验 =====
	 */

	private Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

	/**
	 * Found by name among the declared methods when the controller is constructed, because
	 * validateParameters needs the Method whose parameter annotations it reads. findFirst().get()
	 * throws NoSuchElementException if nothing matches, so renaming the endpoint stops the
	 * controller from being created. With overloads, the match would depend on reflection order,
	 * which is unspecified.
	 */
	private Method countByAlarmCode = Stream.of(AlarmController.class.getDeclaredMethods())
			.filter(method -> method.getName().equals("countByAlarmCode"))
			.findFirst().get();

	@RequestMapping(value = "countByAlarmCode", method = { RequestMethod.GET, RequestMethod.POST })
	@ApiOperation("根据报警码数量统计")
	public Result<List<AlarmCodeDisposeCount>> countByAlarmCode(
			@ApiParam("租户ID") @NotEmpty @RequestParam("tenantId") String tenantId,
			@ApiParam("报警创建时间，起始过滤") @RequestParam(value = "beginTime", required = false) Long beginTime,
			@ApiParam("报警创建时间，结束过滤") @RequestParam(value = "endTime", required = false) Long endTime,
			@ApiParam(value = "报警码，多值，必须至少提供一个", allowMultiple = true) @Size(min = 1, message = "报警码数量至少{min}个")
			@RequestParam("alarmCodes") List<String> alarmCodes,
			@ApiParam(value = "报警源，多值，可以为空", allowMultiple = true) @RequestParam(value = "alarmSource", required = false)
			List<String> alarmSource,
			@ApiParam("处置用户ID") @RequestParam(value = "disposeUserId", required = false) String disposeUserId,
			@ApiParam("处置类型码") @RequestParam(value = "disposeTypeCode", required = false) String disposeTypeCode
	) throws AnsCommonException {

		// validateParameters matches values to parameters by position, so this array must list the
		// arguments in declaration order. For example, alarmCodes sits at index 3, where the @Size
		// rule is read. Reordering the parameters without this array would check the wrong values.
		Set<ConstraintViolation<AlarmController>> violations = validator.forExecutables()
				.validateParameters(this, countByAlarmCode,
						new Object[] { tenantId, beginTime, endTime, alarmCodes, alarmSource,
								disposeUserId, disposeTypeCode });

		// Only one violation is reported, taken from a Set whose iteration order is not fixed, so
		// with both an empty tenant and an empty code list either message may come back. An empty
		// tenantId string reaches this check because @RequestParam only rejects a missing
		// parameter.
		if (violations.size() > 0) {
			throw new AnsCommonException(violations.iterator().next().getMessage());
		}

		// Once validation passes, the service receives the arguments unchanged.
		List<AlarmCodeDisposeCount> counts = service.countByAlarmCode(tenantId, beginTime,
				endTime, alarmCodes, alarmSource, disposeUserId, disposeTypeCode);

		return Result.newSuccess(counts);
	}

	/**
	 * Same lookup by name as the per-code handle, with the same construction failure if the method
	 * is renamed.
	 */
	private Method countByAlarmSource = Stream.of(AlarmController.class.getDeclaredMethods())
			.filter(method -> method.getName().equals("countByAlarmSource"))
			.findFirst().get();

	@RequestMapping(value = "countByAlarmSource", method = { RequestMethod.GET, RequestMethod.POST })
	@ApiOperation("根据报警码数量统计")
	public Result<?>  countByAlarmSource(
			@ApiParam("租户ID") @NotEmpty @RequestParam("tenantId") String tenantId,
			@ApiParam("报警创建时间，起始过滤") @RequestParam(value = "beginTime", required = false) Long beginTime,
			@ApiParam("报警创建时间，结束过滤") @RequestParam(value = "endTime", required = false) Long endTime,
			@ApiParam(value = "报警码，多值，必须至少提供一个", allowMultiple = true) @Size(min = 1, message = "报警码数量至少{min}个")
			@RequestParam("alarmCodes") List<String> alarmCodes,
			@ApiParam(value = "报警源，多值，必须至少提供一个", allowMultiple = true) @Size(min = 1, message = "报警源数量至少{min}个")
			@RequestParam("alarmSource")List<String> alarmSource,
			@ApiParam("处置用户ID") @RequestParam(value = "disposeUserId", required = false) String disposeUserId,
			@ApiParam("处置类型码") @RequestParam(value = "disposeTypeCode", required = false) String disposeTypeCode
	) throws AnsCommonException {

		// Positional array with the same order rule as the per-code count. alarmSource at index 4
		// carries the extra @Size rule.
		Set<ConstraintViolation<AlarmController>> violations = validator.forExecutables()
				.validateParameters(this, countByAlarmSource,
						new Object[] { tenantId, beginTime, endTime, alarmCodes, alarmSource,
								disposeUserId, disposeTypeCode });

		// Only the first violation, in unspecified order, is raised as an AnsCommonException.
		if (violations.size() > 0) {
			throw new AnsCommonException(violations.iterator().next().getMessage());
		}

		// The body is a list of AlarmSourceSummaryCount, though the declared return type is
		// Result<?>.
		List<AlarmSourceSummaryCount> counts = service.countByAlarmSource(tenantId, beginTime,
				endTime, alarmCodes, alarmSource, disposeUserId, disposeTypeCode);

		return Result.newSuccess(counts);
	}
}

/*
 * Validates event alarm rule requests, checks that the records each rule refers to exist, and
 * delegates storage to the event alarm rule service. Creating a rule requires an existing alarm
 * resource and an alarm type from the ANS service for the rule's code and tenant. Creation also
 * fills in the event type and time unit names from their enums. Changing a rule's time window also
 * moves any cached event end time kept for the rule's device, resource and rule, keeping the cache
 * in step with the stored rule. Parameter faults throw ParamErrorException, while missing records
 * return a failed Result.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.cache.EventTimeCache;
import com.valdanix.platform.ams.constant.EventTypeEnum;
import com.valdanix.platform.ams.constant.SlipWindowTimeUnitTypeEnum;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.service.IAlarmResourceService;
import com.valdanix.platform.ams.service.IAnsService;
import com.valdanix.platform.ams.service.IEventAlarmRuleService;
import com.valdanix.platform.ams.service.IManageEventAlarmRule;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ManageEventAlarmRuleImp implements IManageEventAlarmRule {
	@Autowired
	private IEventAlarmRuleService eventAlarmRuleService;
	@Autowired
	private IAlarmResourceService alarmResourceService;
	@Autowired
	private EventTimeCache eventTimeCache;
	@Autowired
	private IAnsService ansService;

	/**
	 * 新增事件报警规则
	 */
	@Override
	public Result<?> addEventAlarmRule(EventAlarmRuleDto eventAlarmRule) {
		Integer eventType = eventAlarmRule.getEventType();
		Integer timeCycle = eventAlarmRule.getTimeCycle();
		Integer timeUnit = eventAlarmRule.getTimeUnit();
		String code = eventAlarmRule.getCode();
		String tenantId = eventAlarmRule.getTenantId();
		Long resourceId = eventAlarmRule.getResourceId();
		// 空验证
		if (null == eventType) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "eventType");
		}
		if (null == timeCycle) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
		}
		// timeCycle must be at least 1, while eventType and timeUnit are only checked for null
		// here.
		if (timeCycle < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
		}
		if (null == timeUnit) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
		}
		if (StringUtils.isEmpty(code)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "code");
		}
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		if (null == resourceId) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "resourceId");
		}

		// code和tenantId是否存在对应的报警类型
		List<AnsAlarmTypeDto> alarmTypeList = ansService.getAlarmType(code, tenantId);
		if (null == alarmTypeList || alarmTypeList.size() == 0) {
			return Result.newFaild("code: " + code + ", tenantId: " + tenantId + ", 对应报警类型不存在");
		}

		// resourceId是否存在资源
		if (null == alarmResourceService.findAlarmResource(resourceId)) {
			return Result.newFaild("resourceId: " + resourceId + ", 对应资源不存在");
		}

		// The names are derived from the numeric codes just before saving, so any names the caller
		// sent are replaced.
		eventAlarmRule.setEventTypeName(EventTypeEnum.getType(eventType).getName());
		eventAlarmRule.setTimeUnitName(SlipWindowTimeUnitTypeEnum.getType(timeUnit).getName());
		// The Result carries the new rule's id as returned by the storage service.
		return Result.newSuccess(eventAlarmRuleService.addEventAlarmRule(eventAlarmRule));
	}

	@Override
	public Result<String> deleteEventAlarmRule(Long id) {
		// 空验证
		if (null == id) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		if (id <= 0) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}

		// ID是否存在对应事件报警规则
		EventAlarmRuleDto eventAlarmRuleDto = eventAlarmRuleService.findEventAlarmRule(id);
		if (null == eventAlarmRuleDto) {
			return Result.newFaild("id: " + id + ", 对应事件报警规则不存在");
		}
		eventAlarmRuleService.deleteEventAlarmRule(id);
		return Result.newSuccess("删除成功");
	}

	/**
	 * Only the time cycle and time unit can be changed; the rest of the stored rule is kept as
	 * loaded.
	 */
	@Override
	public Result<String> modifyEventAlarmRule(Long id, Integer timeCycle, Integer timeUnit) {
		// 空验证
		if (null == id) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		if (id <= 0) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		if (null == timeCycle) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
		}
		if (timeCycle < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
		}
		if (null == timeUnit) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
		}

		// ID是否存在对应事件报警规则
		EventAlarmRuleDto eventAlarmRuleDto = eventAlarmRuleService.findEventAlarmRule(id);
		if (null == eventAlarmRuleDto) {
			return Result.newFaild("id: " + id + ", 对应事件报警规则不存在");
		}
		// 查缓存，如果有，需要更新
		Long resourceId = eventAlarmRuleDto.getResourceId();
		Long ruleId = eventAlarmRuleDto.getId();
		Integer oldTimeCycle = eventAlarmRuleDto.getTimeCycle();
		Integer oldTimeUnit = eventAlarmRuleDto.getTimeUnit();
		AlarmResourceDto alarmResource = alarmResourceService.findAlarmResource(resourceId);
		if (null == alarmResource) {
			return Result.newFaild("resourceId: " + resourceId + ", 对应资源不存在");
		}
		String deviceCode = alarmResource.getDeviceCode();
		// 拿到缓存的上一次事件结束时间
		Long oldEndTime = eventTimeCache.getEventTime("ams:event:nodata", deviceCode, resourceId, ruleId);
		if (null != oldEndTime) {
			// Recovers the start of the current window from its old end and old length, then
			// measures the new length from that same start. The window therefore keeps its start,
			// and only its end moves.
			Long startTime = SlipWindowTimeUnitTypeEnum.getStartTime(oldEndTime, oldTimeCycle, oldTimeUnit);
			Long endTime = SlipWindowTimeUnitTypeEnum.getEndTime(startTime, timeCycle, timeUnit);
			eventTimeCache.cacheEvent("ams:event:nodata", deviceCode, resourceId, ruleId, endTime);
		}
		// eventType and its name come from the stored rule and are saved unchanged. Only
		// timeUnitName is refreshed to match the new unit.
		eventAlarmRuleDto.setTimeCycle(timeCycle);
		eventAlarmRuleDto.setTimeUnit(timeUnit);
		eventAlarmRuleDto.setTimeUnitName(SlipWindowTimeUnitTypeEnum.getType(timeUnit).getName());
		// The DTO keeps the rule's id, so the save targets the existing row rather than adding a
		// new one.
		eventAlarmRuleService.modifyEventAlarmRule(eventAlarmRuleDto);
		return Result.newSuccess("修改成功");
	}

	@Override
	public Result<EventAlarmRuleDto> findEventAlarmRule(Long id) {
		// 空验证
		if (null == id) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		if (id <= 0) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		// A valid id with no matching rule still returns success, with a null body.
		return Result.newSuccess(eventAlarmRuleService.findEventAlarmRule(id));
	}

	@Override
	public Result<EventAlarmRulesDto> findEventAlarmRulePage(String code, String tenantId, Integer pageNum, Integer pageSize) {
		// 空验证
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		if (null == pageNum) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageNum");
		}
		if (null == pageSize) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageSize");
		}
		if (pageNum < 1 || pageSize < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_PAGE_INVALID);
		}
		return Result.newSuccess(eventAlarmRuleService.findEventAlarmRulePage(code, tenantId, pageNum, pageSize));
	}

}

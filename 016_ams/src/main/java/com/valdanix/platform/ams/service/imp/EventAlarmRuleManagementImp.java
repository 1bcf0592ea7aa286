/*
 * Manages event alarm rules: each method validates its arguments, confirms that referenced records
 * exist, fills in display names from enums and then hands the rule to IEventAlarmRuleService. A
 * rule refers to an alarm type identified by code and tenant, checked through IAnsService, and to
 * an alarm resource by id, checked through IAlarmResourceService. Argument errors throw
 * ParamErrorException, whereas a missing alarm type, resource or rule yields a failed Result.
 * Modification only rewrites the stored rule's time cycle and unit.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.EventTypeEnum;
import com.valdanix.platform.ams.constant.UnitTypeEnum;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.service.IAlarmResourceService;
import com.valdanix.platform.ams.service.IAnsService;
import com.valdanix.platform.ams.service.IEventAlarmRuleManagement;
import com.valdanix.platform.ams.service.IEventAlarmRuleService;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class EventAlarmRuleManagementImp implements IEventAlarmRuleManagement {

	@Autowired
	private IEventAlarmRuleService eventAlarmRuleService;
	@Autowired
	private IAlarmResourceService alarmResourceService;
	@Autowired
	private IAnsService ansService;
	
	/**
	 * 新增事件报警规则
	 * @method addEventAlarmRule
	 * @param eventAlarmRule
	 * @return
	 * @see com.valdanix.platform.ams.service.IEventAlarmRuleManagement#addEventAlarmRule(com.valdanix.platform.ams.dto.EventAlarmRuleDto)
	 */
	@Override
	public Result<String> addEventAlarmRule(EventAlarmRuleDto eventAlarmRule) {
		Integer eventType = eventAlarmRule.getEventType();
		Integer timeCycle = eventAlarmRule.getTimeCycle();
		Integer timeUnit = eventAlarmRule.getTimeUnit();
		String code = eventAlarmRule.getCode();
		String tenantId = eventAlarmRule.getTenantId();
		Long resourceId=  eventAlarmRule.getResourceId();
		
		if(eventType == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "eventType");
        }
		if(timeCycle == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
        }
		// The cycle must be at least 1; 0 or any negative value throws PARAM_ERR.
		if(timeCycle < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
        }
		if(timeUnit == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
        }
		if(StringUtils.isEmpty(code)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "code");
        }
		if(StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
        }
		if(resourceId == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "resourceId");
        }
		
		// Reference checks run only after every argument check, and in this order, so a request
		// naming both an unknown alarm type and an unknown resource reports only the alarm type.
		if(ansService.getAlarmType(code, tenantId) == null) {
			return Result.newFaild("code: " + code + ", tenantId: " + tenantId + ", 对应报警类型不存在");
		}
		if(alarmResourceService.findAlarmResource(resourceId) == null) {
			return Result.newFaild("resourceId: " + resourceId + ", 对应资源不存在");
		}
		
		// Display names are derived from the numeric codes only after both references are
		// confirmed, so the saved rule carries each code together with its name.
		eventAlarmRule.setEventTypeName(EventTypeEnum.getType(eventType).getName());
		eventAlarmRule.setTimeUnitName(UnitTypeEnum.getType(timeUnit).getName());
		
		eventAlarmRuleService.addEventAlarmRule(eventAlarmRule);
		return Result.newSuccess("添加成功");
	}

	/**
	 * 删除事件报警规则
	 * @method deleteEventAlarmRule
	 * @param id
	 * @return
	 * @see com.valdanix.platform.ams.service.IEventAlarmRuleManagement#deleteEventAlarmRule(java.lang.Long)
	 */
	@Override
	public Result<String> deleteEventAlarmRule(Long id) {
		if(id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
        }
		if(id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		
		// Checking existence first turns an unknown id into a failure Result rather than passing
		// it on to the delete.
		EventAlarmRuleDto eventAlarmRuleDto = eventAlarmRuleService.findEventAlarmRule(id);
		if(eventAlarmRuleDto == null) {
			return Result.newFaild("id: " + id + ", 对应事件报警规则不存在");
		}
		
		eventAlarmRuleService.deleteEventAlarmRule(id);
		return Result.newSuccess("删除成功");
	}

	/**
	 * 修改事件报警规则
	 * @method modifyEventAlarmRule
	 * @param id
	 * @param timeCycle
	 * @param timeUnit
	 * @return
	 * @see com.valdanix.platform.ams.service.IEventAlarmRuleManagement#modifyEventAlarmRule(java.lang.Long, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public Result<String> modifyEventAlarmRule(Long id, Integer timeCycle, Integer timeUnit) {
		if(id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
        }
		if(id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		if(timeCycle == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
        }
		if(timeCycle < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
        }
		if(timeUnit == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
        }
		
		// The stored rule is loaded and changed in place, so every other field, including event
		// type, tenant and resource, is written back unchanged.
		EventAlarmRuleDto eventAlarmRuleDto = eventAlarmRuleService.findEventAlarmRule(id);
		if(eventAlarmRuleDto == null) {
			return Result.newFaild("id: " + id + ", 对应事件报警规则不存在");
		}
		
		eventAlarmRuleDto.setTimeCycle(timeCycle);
		eventAlarmRuleDto.setTimeUnit(timeUnit);
		// The unit name is recomputed alongside the unit so the two stay consistent in the saved
		// record.
		eventAlarmRuleDto.setTimeUnitName(UnitTypeEnum.getType(timeUnit).getName());
		
		eventAlarmRuleService.modifyEventAlarmRule(eventAlarmRuleDto);
		return Result.newSuccess("修改成功");
	}

	/**
	 * 根据id查询事件报警规则
	 * @method findEventAlarmRule
	 * @param id
	 * @return
	 * @see com.valdanix.platform.ams.service.IEventAlarmRuleManagement#findEventAlarmRule(java.lang.Long)
	 */
	@Override
	public Result<EventAlarmRuleDto> findEventAlarmRule(Long id) {
		if(id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
        }
		if(id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		
		// Returns a success Result with a null payload when no rule has this id.
		return Result.newSuccess(eventAlarmRuleService.findEventAlarmRule(id));
	}

	/**
	 * 根据code, tenantId, 查询事件报警规则（分页）
	 * @method findEventAlarmRulePage
	 * @param code
	 * @param tenantId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 * @see com.valdanix.platform.ams.service.IEventAlarmRuleManagement#findEventAlarmRulePage(java.lang.String, java.lang.String, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public Result<List<EventAlarmRuleDto>> findEventAlarmRulePage(String code, String tenantId, Integer pageNum, Integer pageSize) {
		if(StringUtils.isEmpty(code)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "code");
        }
		if(StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
        }
		if(pageNum == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageNum");
        }
		if(pageSize == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageSize");
        }
		// Both page values must be at least 1; e.g. pageNum 0 or pageSize 0 throws
		// PARAM_PAGE_INVALID, which names no field.
		if(pageNum < 1 || pageSize < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_PAGE_INVALID);
        }
		
		// Only the rule list taken from the service's page object is returned to the caller.
		return Result.newSuccess(eventAlarmRuleService.findEventAlarmRulePage(code, tenantId, pageNum, pageSize).getEventAlarmRules());
	}

}

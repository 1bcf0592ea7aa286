/*
 * Manages threshold alarm rules, each pairing a factor code, a comparison symbol and a BigDecimal
 * threshold with optional window and time settings. The value type decides which of those settings
 * apply: for REAL they are cleared on add and ignored on modify, while every other type must
 * supply them and gets their display names filled in. As with event rules, argument errors throw
 * ParamErrorException, missing alarm types, resources or rules return a failed Result, and
 * persistence goes through IThresholdAlarmRuleService.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.ComparisionSymbolEnum;
import com.valdanix.platform.ams.constant.UnitTypeEnum;
import com.valdanix.platform.ams.constant.ValueTypeEnum;
import com.valdanix.platform.ams.constant.WindowTypeEnum;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.service.IAlarmResourceService;
import com.valdanix.platform.ams.service.IAnsService;
import com.valdanix.platform.ams.service.IThresholdAlarmRuleManagement;
import com.valdanix.platform.ams.service.IThresholdAlarmRuleService;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ThresholdAlarmRuleManagementImp implements IThresholdAlarmRuleManagement {

	@Autowired
	private IThresholdAlarmRuleService thresholdAlarmRuleService;
	@Autowired
	private IAlarmResourceService alarmResourceService;
	@Autowired
	private IAnsService ansService;

	/**
	 * 新增阈值报警规则
	 * 
	 * @method addThresholdAlarmRule
	 * @param thresholdAlarmRule
	 * @return
	 * @see com.valdanix.platform.ams.service.IThresholdAlarmRuleManagement#addThresholdAlarmRule(com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto)
	 */
	@Override
	public Result<String> addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRule) {
		String factorCode = thresholdAlarmRule.getFactorCode();
		Integer valueType = thresholdAlarmRule.getValueType();
		Integer comparisionSymbol = thresholdAlarmRule.getComparisionSymbol();
		Integer windowType = thresholdAlarmRule.getWindowType();
		Integer timeCycle = thresholdAlarmRule.getTimeCycle();
		Integer timeUnit = thresholdAlarmRule.getTimeUnit();
		BigDecimal threshold = thresholdAlarmRule.getThreshold();
		String code = thresholdAlarmRule.getCode();
		String tenantId = thresholdAlarmRule.getTenantId();
		Long resourceId=  thresholdAlarmRule.getResourceId();

		if (StringUtils.isEmpty(factorCode)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "factorCode");
		}
		if (valueType == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "valueType");
		}
		if (comparisionSymbol == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "comparisionSymbol");
		}
		// REAL rules have window type, cycle and unit set to null on the DTO that will be saved,
		// discarding whatever the caller sent, and no window or unit names are filled in for them.
		if (ValueTypeEnum.getType(valueType) == ValueTypeEnum.REAL) {
			thresholdAlarmRule.setWindowType(null);
			thresholdAlarmRule.setTimeCycle(null);
			thresholdAlarmRule.setTimeUnit(null);
		} else {
			// Any value type other than REAL needs a window type, a cycle of at least 1 and a
			// unit; e.g. cycle 0 throws PARAM_ERR.
			if (windowType == null) {
				throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "windowType");
			}
			// The window type name is written onto the caller's DTO before cycle and unit are
			// checked, so an exception thrown further on leaves that name already set.
			thresholdAlarmRule.setWindowTypeName(WindowTypeEnum.getType(windowType).getName());// 将窗口类型名称插入
			if (timeCycle == null) {
				throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
			}
			if (timeCycle < 1) {
				throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
			}
			if (timeUnit == null) {
				throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
			}
			thresholdAlarmRule.setTimeUnitName(UnitTypeEnum.getType(timeUnit).getName());// 将非实时类型下的时间单位名称插入
		}

		// threshold, code, tenantId and resourceId are required for every value type, so they are
		// checked after the branch above.
		if (threshold == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "threshold");
		}
		if (StringUtils.isEmpty(code)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "code");
		}
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		if (resourceId == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "resourceId");
		}

		// Reference checks follow all argument checks: the alarm type for this code and tenant
		// first, then the resource id.
		if (ansService.getAlarmType(code, tenantId) == null) {
			return Result.newFaild("code: " + code + ", tenantId: " + tenantId + ", 对应报警类型不存在");
		}
		if (alarmResourceService.findAlarmResource(resourceId) == null) {
			return Result.newFaild("resourceId: " + resourceId + ", 对应资源不存在");
		}

		// Value type and comparison symbol names are filled in for both branches, last, just
		// before the rule is saved.
		thresholdAlarmRule.setValueTypeName(ValueTypeEnum.getType(valueType).getName());
		thresholdAlarmRule.setComparisionSymbolName(ComparisionSymbolEnum.getType(comparisionSymbol).getName());

		thresholdAlarmRuleService.addThresholdAlarmRule(thresholdAlarmRule);
		return Result.newSuccess("添加成功");
	}

	/**
	 * 删除阈值报警规则
	 * 
	 * @method deleteThresholdAlarmRule
	 * @param id
	 * @return
	 * @see com.valdanix.platform.ams.service.IThresholdAlarmRuleManagement#deleteThresholdAlarmRule(java.lang.Long)
	 */
	@Override
	public Result<String> deleteThresholdAlarmRule(Long id) {
		if (id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		if (id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}

		// Looking up first makes an unknown id return a failure Result instead of reaching the
		// delete.
		ThresholdAlarmRuleDto thresholdAlarmRuleDto = thresholdAlarmRuleService.findThresholdAlarmRule(id);
		if (thresholdAlarmRuleDto == null) {
			return Result.newFaild("id: " + id + ", 对应阈值报警规则不存在");
		}

		thresholdAlarmRuleService.deleteThresholdAlarmRule(id);
		return Result.newSuccess("删除成功");
	}

	/**
	 * 修改阈值报警规则
	 * 
	 * @method modifyThresholdAlarmRule
	 * @param id
	 * @param timeCycle
	 * @param timeUnit
	 * @param threshold
	 * @return
	 * @see com.valdanix.platform.ams.service.IThresholdAlarmRuleManagement#modifyThresholdAlarmRule(java.lang.Long, java.lang.Integer, java.lang.Integer, java.math.BigDecimal)
	 */
	@Override
	public Result<String> modifyThresholdAlarmRule(Long id, Integer timeCycle, Integer timeUnit, BigDecimal threshold) {
		if (id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		if (id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}
		// The threshold is required on every modification, whatever the stored value type is.
		if(threshold == null) {
        	throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "threshold");
        }
		
		ThresholdAlarmRuleDto thresholdAlarmRuleDto = thresholdAlarmRuleService.findThresholdAlarmRule(id);
		if (thresholdAlarmRuleDto == null) {
			return Result.newFaild("id: " + id + ", 对应阈值报警规则不存在");
		}

		// The stored rule's value type, not the caller's input, decides whether cycle and unit
		// apply; e.g. for a stored REAL rule, a call with null cycle and unit succeeds and changes
		// only the threshold.
		Integer valueType = thresholdAlarmRuleDto.getValueType();
		if (ValueTypeEnum.getType(valueType) != ValueTypeEnum.REAL) {// 即非实时类型下才允许修改时间单位
			if (timeCycle == null) {
				throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
			}
			if (timeCycle < 1) {
				throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
			}
			if (timeUnit == null) {
				throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
			}
			// Cycle, unit and unit name are replaced together, while the window type and all other
			// stored fields are written back as loaded.
			thresholdAlarmRuleDto.setTimeCycle(timeCycle);
			thresholdAlarmRuleDto.setTimeUnit(timeUnit);
			thresholdAlarmRuleDto.setTimeUnitName(UnitTypeEnum.getType(timeUnit).getName());
		}
		thresholdAlarmRuleDto.setThreshold(threshold);

		thresholdAlarmRuleService.modifyThresholdAlarmRule(thresholdAlarmRuleDto);
		return Result.newSuccess("修改成功");
	}

	/**
	 * 根据id查询阈值报警规则
	 * 
	 * @method findThresholdAlarmRule
	 * @param id
	 * @return
	 * @see com.valdanix.platform.ams.service.IThresholdAlarmRuleManagement#findThresholdAlarmRule(java.lang.Long)
	 */
	@Override
	public Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(Long id) {
		if (id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "id");
		}
		if (id <= 0L) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR, "id");
		}

		// Returns a success Result with a null payload when no rule has this id.
		return Result.newSuccess(thresholdAlarmRuleService.findThresholdAlarmRule(id));
	}

	/**
	 * 根据code, tenantId, 查询阈值报警规则（分页）
	 * 
	 * @method findThresholdAlarmRulePage
	 * @param code
	 * @param tenantId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 * @see com.valdanix.platform.ams.service.IThresholdAlarmRuleManagement#findThresholdAlarmRulePage(java.lang.String, java.lang.String, java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public Result<List<ThresholdAlarmRuleDto>> findThresholdAlarmRulePage(String code, String tenantId, Integer pageNum,
			Integer pageSize) {
		if (StringUtils.isEmpty(code)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "code");
		}
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "tenantId");
		}
		if (pageNum == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageNum");
		}
		if (pageSize == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "pageSize");
		}
		// Page number and size must both be at least 1; either one at 0 throws PARAM_PAGE_INVALID.
		if (pageNum < 1 || pageSize < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_PAGE_INVALID);
		}

		// Only the rule list is taken from the service's page object and passed back.
		return Result.newSuccess(
				thresholdAlarmRuleService.findThresholdAlarmRulePage(code, tenantId, pageNum, pageSize).getThresholdAlarmRules());
	}

}

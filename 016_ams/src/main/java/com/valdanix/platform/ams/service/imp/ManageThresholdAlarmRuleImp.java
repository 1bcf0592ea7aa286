/*
 * Checks and normalizes threshold alarm rule requests, then hands them to
 * IThresholdAlarmRuleService to add, delete, update, fetch or page through rules. Missing or
 * out-of-range parameters raise ParamErrorException. A referenced alarm type, resource or rule id
 * that cannot be found comes back as a failed Result instead. On add, the value type decides which
 * window fields are kept: REAL clears window type, cycle and unit, while other types need a window
 * type. A slip window needs a cycle of at least 1 and a unit, and a fixed window is given a cycle
 * of 1. Display names for the chosen enum codes are filled in on the DTO before it is passed on.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.ComparisionSymbolEnum;
import com.valdanix.platform.ams.constant.FixedWindowTimeUnitTypeEnum;
import com.valdanix.platform.ams.constant.SlipWindowTimeUnitTypeEnum;
import com.valdanix.platform.ams.constant.ValueTypeEnum;
import com.valdanix.platform.ams.constant.WindowTypeEnum;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.ams.service.IAlarmResourceService;
import com.valdanix.platform.ams.service.IAnsService;
import com.valdanix.platform.ams.service.IManageThresholdAlarmRule;
import com.valdanix.platform.ams.service.IThresholdAlarmRuleService;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ManageThresholdAlarmRuleImp implements IManageThresholdAlarmRule {

	@Autowired
	private IThresholdAlarmRuleService thresholdAlarmRuleService;
	
	@Autowired
	private IAlarmResourceService alarmResourceService;
	
	@Autowired
	private IAnsService ansService;
	
	@Override
	public Result<?> addThresholdAlarmRule(ThresholdAlarmRuleDto thresholdAlarmRule) {
		// The locals hold the caller's values; the setters below change the DTO but not these
		// locals, so later checks still see what was sent.
		String factorCode = thresholdAlarmRule.getFactorCode();
		Integer valueType = thresholdAlarmRule.getValueType();
		Integer comparisionSymbol = thresholdAlarmRule.getComparisionSymbol();
		Integer windowType = thresholdAlarmRule.getWindowType();
		Integer timeCycle = thresholdAlarmRule.getTimeCycle();
		Integer timeUnit = thresholdAlarmRule.getTimeUnit();
		BigDecimal threshold = thresholdAlarmRule.getThreshold();
		String code = thresholdAlarmRule.getCode();
		String tenantId = thresholdAlarmRule.getTenantId();
		Long resourceId = thresholdAlarmRule.getResourceId();
		
		if (StringUtils.isEmpty(factorCode)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "factorCode");
		}
		
		if (valueType == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "valueType");
		}
		
		if (comparisionSymbol == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "comparisionSymbol");
		}
		
		// Only a REAL value type drops the window settings; any other result is handled as an
		// accumulated value and must carry a window type.
		if (ValueTypeEnum.getType(valueType) == ValueTypeEnum.REAL) {
			///真实值
			thresholdAlarmRule.setWindowType(null);
			thresholdAlarmRule.setTimeCycle(null);
			thresholdAlarmRule.setTimeUnit(null);
		}else {
			///累加值
			if (windowType == null) {
				throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "windowType");
			}
			// The window type name is set before the slip/fixed split; every window type other
			// than SLIP takes the fixed-window path.
			thresholdAlarmRule.setWindowTypeName(WindowTypeEnum.getType(windowType).getName());
			
			if (WindowTypeEnum.getType(windowType) == WindowTypeEnum.SLIP) {
				//滑窗，需要时间周期时间跨度
				if (timeCycle == null) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
				}
				
				// A cycle of 0 or below is reported as PARAM_ERR, separate from the PARAM_EMPTY
				// used for a missing cycle.
				if (timeCycle < 1) {
					throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
				}
				
				if (timeUnit == null) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
				}
				// Slip windows resolve the unit name from SlipWindowTimeUnitTypeEnum, while fixed
				// windows use FixedWindowTimeUnitTypeEnum, so the same unit code can map to
				// different names.
				thresholdAlarmRule.setTimeUnitName(SlipWindowTimeUnitTypeEnum.getType(timeUnit).getName());
			}else {
				//固定窗口，时间跨度 为 1
				thresholdAlarmRule.setTimeCycle(1);
				if (timeUnit == null) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
				}
				thresholdAlarmRule.setTimeUnitName(FixedWindowTimeUnitTypeEnum.getType(timeUnit).getName());
			}
		}
		
		// The threshold is checked after the window checks, so a request missing both a window
		// type and a threshold reports windowType first.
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
		
		///需要判断对应报警类型已经存在
		List<AnsAlarmTypeDto> alarmTypeList = ansService.getAlarmType(code,tenantId);
		// The existence checks return a failed Result rather than throwing, and they run only
		// after every parameter check has passed.
		if (alarmTypeList == null || alarmTypeList.size() == 0) {
			return Result.newFaild("code: "+code+", tenantId: "+tenantId+", 对应报警类型不存在");
		}
		
		if (alarmResourceService.findAlarmResource(resourceId) == null) {
			return Result.newFaild("resourceId: "+resourceId+", 对应资源不存在");
		}
		
		// Value type and comparison names are filled in only once both lookups have succeeded,
		// just before the DTO is stored.
		thresholdAlarmRule.setValueTypeName(ValueTypeEnum.getType(valueType).getName());
		thresholdAlarmRule.setComparisionSymbolName(ComparisionSymbolEnum.getType(comparisionSymbol).getName());
		
		// The success payload is the id that the service returns for the newly stored rule.
		return Result.newSuccess(thresholdAlarmRuleService.addThresholdAlarmRule(thresholdAlarmRule));
	}

	@Override
	public Result<String> deleteThresholdAlarmRule(Long id) {
		
		if (id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY,"id");
		}
		
		// Zero and negative ids are rejected as invalid rather than as empty.
		if (id <= 0l) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR,"id");
		}
		
		// The rule is looked up first, so an unknown id yields a failed Result and never reaches
		// the delete call.
		ThresholdAlarmRuleDto thresholdAlarmRuleDto = thresholdAlarmRuleService.findThresholdAlarmRule(id);
		if (thresholdAlarmRuleDto == null) {
			return Result.newFaild("id: "+id+", 对应阈值报警规则不存在");
		}
		
		thresholdAlarmRuleService.deleteThresholdAlarmRule(id);
		
		return Result.newSuccess("删除成功");
	}

	/**
	 * Updates the threshold and, for non-REAL rules, the time unit, plus the cycle for slip
	 * windows, on the stored rule. All other stored fields stay as loaded, and timeCycle and
	 * timeUnit are ignored for REAL rules.
	 */
	@Override
	public Result<String> modifyThresholdAlarmRule(Long id, Integer timeCycle, Integer timeUnit, BigDecimal threshold) {
		
		if (id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY,"id");
		}
		
		if (id <= 0l) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR,"id");
		}
		
		if (threshold == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY,"threshold");
		}
		
		ThresholdAlarmRuleDto thresholdAlarmRuleDto = thresholdAlarmRuleService.findThresholdAlarmRule(id);
		if (thresholdAlarmRuleDto == null) {
			return Result.newFaild("id: "+id+", 对应阈值报警规则不存在");
		}
		
		Integer valueType = thresholdAlarmRuleDto.getValueType();
		Integer windowType = thresholdAlarmRuleDto.getWindowType();
		
		// The value type and window type come from the stored rule, not the caller, so this method
		// cannot switch a rule between REAL and accumulated or between window types.
		if (ValueTypeEnum.getType(valueType) != ValueTypeEnum.REAL) {
			///实时透传修改 与实际时间跨度和时间单位无关
			
			if (WindowTypeEnum.getType(windowType) == WindowTypeEnum.SLIP) {
				//滑窗，需要时间周期时间跨度
				if (timeCycle == null) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeCycle");
				}
				
				if (timeCycle < 1) {
					throw new ParamErrorException(ErrorCode.PARAM_ERR, "timeCycle");
				}
				
				if (timeUnit == null) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
				}
				thresholdAlarmRuleDto.setTimeCycle(timeCycle);
				thresholdAlarmRuleDto.setTimeUnit(timeUnit);
				thresholdAlarmRuleDto.setTimeUnitName(SlipWindowTimeUnitTypeEnum.getType(timeUnit).getName());
			}else {
				//固定窗口，时间跨度 为 1
				if (timeUnit == null) {
					throw new ParamErrorException(ErrorCode.PARAM_EMPTY, "timeUnit");
				}
				// For fixed windows the timeCycle argument is ignored and the stored cycle is
				// kept.
				thresholdAlarmRuleDto.setTimeUnit(timeUnit);
				thresholdAlarmRuleDto.setTimeUnitName(FixedWindowTimeUnitTypeEnum.getType(timeUnit).getName());
			}
		}
		
		// The threshold is replaced for every value type, REAL included.
		thresholdAlarmRuleDto.setThreshold(threshold);
		
		// The whole loaded DTO is saved, including its id, so the existing rule is written over
		// rather than a new one being added.
		thresholdAlarmRuleService.modifyThresholdAlarmRule(thresholdAlarmRuleDto);
		
		return Result.newSuccess("修改成功");
	}

	@Override
	public Result<ThresholdAlarmRuleDto> findThresholdAlarmRule(Long id) {
		
		if (id == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY,"id");
		}
		
		if (id <= 0l) {
			throw new ParamErrorException(ErrorCode.PARAM_ERR,"id");
		}
		
		// Unlike delete and modify, an unknown id here gives a success Result whose data is null.
		return Result.newSuccess(thresholdAlarmRuleService.findThresholdAlarmRule(id));
	}
	
	@Override
	public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String code, String tenantId, Integer pageNum,
			Integer pageSize) {
		
		// Only tenantId is required; code may be empty, which lets the service return rules of
		// every code for the tenant.
		if (StringUtils.isEmpty(tenantId)) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY,"tenantId");
		}
		
		if (pageNum == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY,"pageNum");
		}
		
		if (pageSize == null) {
			throw new ParamErrorException(ErrorCode.PARAM_EMPTY,"pageSize");
		}
		
		// Page numbers start at 1; the service subtracts 1 when building its page request.
		if(pageNum < 1 || pageSize < 1) {
			throw new ParamErrorException(ErrorCode.PARAM_PAGE_INVALID);
		}
		
		return Result.newSuccess(thresholdAlarmRuleService.findThresholdAlarmRulePage(code, tenantId, pageNum, pageSize));
	}

}

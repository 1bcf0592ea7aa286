/*
 * Raises an alarm whenever a single incoming factor reading breaks a threshold rule whose value
 * type is REAL. For each rule, doHandle walks the message's factor values and keeps those whose
 * code equals the rule's factor code, or all of them when the rule's code is "_ANY". It rounds
 * each kept reading, compares it with the rule's threshold, and posts one alarm, built by
 * setAlarmParams, for every reading that trips the rule. Rules for a resource are looked up
 * through the threshold rule service.
 */
package com.valdanix.platform.ams.filter;

import com.valdanix.platform.ans.ui.IAnsFeignClient;
import com.valdanix.platform.ams.constant.ComparisionSymbolEnum;
import com.valdanix.platform.ams.constant.Constant;
import com.valdanix.platform.ams.constant.ValueTypeEnum;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.service.IThresholdAlarmRuleService;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("realValueAlarmHandler")
public class RealValueAlarmHandler extends AbstractAlarmHandler<ThresholdAlarmRuleDto> {
	
	@Autowired
    private IThresholdAlarmRuleService thresholdAlarmRuleService;
	
	@Autowired
	private IAnsFeignClient ansFeignClient;

	@Override
	protected void doHandle(FactorsData data, AlarmResourceDto resourceDto, ThresholdAlarmRuleDto ruleDto) {
		Integer valueType = ruleDto.getValueType();
		// Rules of any other value type are ignored here; SUM rules are evaluated by the sibling
		// SumValueAlarmHandler instead.
		if(ValueTypeEnum.getType(valueType) != ValueTypeEnum.REAL){
			return;
		}
		
		String deviceCode = data.getDeviceCode();
		String factorCode = ruleDto.getFactorCode();
		Integer comparisionSymbol = ruleDto.getComparisionSymbol();
		BigDecimal threshold = ruleDto.getThreshold();
		String code = ruleDto.getCode();
		String tenantId = ruleDto.getTenantId();

		List<FactorValue> factorValues = data.getFactorValues();
		
		for (FactorValue factorValue : factorValues) {
			if("_ANY".equals(factorCode) || factorCode.equals(factorValue.getFactorCode())){
				// Going through toString accepts whatever numeric type the reading carries, such
				// as an Integer 7 or a Double 7.25, and builds the decimal from its printed form.
				BigDecimal value = new BigDecimal(factorValue.getValue().toString());
				// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so with a scale of 2 a reading of
				// 12.345 becomes 12.35 before the comparison.
				value = value.setScale(Constant.SCALE, 4);
				if(ComparisionSymbolEnum.compare(comparisionSymbol, threshold, value)){
					Map<String, Object> params = new HashMap<>();
					Map<String, Object> param = new HashMap<>();
					setAlarmParams(params, code, tenantId, deviceCode, factorCode, valueType, value, comparisionSymbol, threshold, param, resourceDto.getId(), ruleDto.getId());
					// Several matching factors in one message yield one alarm each, and with
					// "_ANY" the description names the factor as "_ANY" rather than the reading's
					// own code.
					ansFeignClient.postAlarm(params);
				}
			}
		}
		
	}

	@Override
	protected List<ThresholdAlarmRuleDto> fetchAlarmRules(Long resourceId) {
		return thresholdAlarmRuleService.findThresholdAlarmRuleByResource(resourceId);
	}
	
	/**
	 * Fills params with the alarm code, source device, tenant, current time and a description of
	 * device, factor, value type, value, comparison and threshold, while the nested param map ties
	 * the alarm back to its resource and rule ids.
	 */
	private void setAlarmParams(Map<String, Object> params, String code, String tenantId, String deviceCode, 
			String factorCode, Integer valueType, BigDecimal value, Integer comparisionSymbol, BigDecimal threshold, 
			Map<String, Object> param, Long resourceId, Long ruleId){
		params.put("alarmCode", code);
		params.put("alarmSource", deviceCode);
		params.put("tenantId", tenantId);
		params.put("occurrenceTime", System.currentTimeMillis());
		
		StringBuffer sb = new StringBuffer();
		sb.append("设备").append(deviceCode).append("的设备因子").append(factorCode)
			.append(ValueTypeEnum.getType(valueType).getName()).append(value)
			.append(ComparisionSymbolEnum.getType(comparisionSymbol).getName())
			.append(threshold);
		
		params.put("alarmDesc", sb.toString());
		
		param.put("ams_resource_id", resourceId);
		param.put("ams_threshold_rule_id", ruleId);
		params.put("param", param);
	}

}

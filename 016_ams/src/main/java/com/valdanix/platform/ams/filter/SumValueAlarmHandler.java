/*
 * Raises an alarm when the sum of a factor's stored history over a time window breaks a threshold
 * rule whose value type is SUM. The window ends at the timestamp of the message's first factor
 * value and starts at a point WindowTypeEnum derives from the rule's window type, cycle and unit.
 * For each matching factor, doHandle pages through the history service 1000 rows at a time by
 * following the returned marker, adds up the values, rounds the total and compares it with the
 * threshold. A trip posts one alarm through the alarm service, and rules come from the same
 * threshold rule service the REAL handler uses.
 */
package com.valdanix.platform.ams.filter;

import com.valdanix.platform.ans.ui.IAnsFeignClient;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.constant.ComparisionSymbolEnum;
import com.valdanix.platform.ams.constant.Constant;
import com.valdanix.platform.ams.constant.ValueTypeEnum;
import com.valdanix.platform.ams.constant.WindowTypeEnum;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.service.IThresholdAlarmRuleService;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.ui.IQueryHistoryDataFeignClient;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sumValueAlarmHandler")
public class SumValueAlarmHandler extends AbstractAlarmHandler<ThresholdAlarmRuleDto> {
	
	@Autowired
    private IThresholdAlarmRuleService thresholdAlarmRuleService;
	
	@Autowired
	private IQueryHistoryDataFeignClient queryHistoryDataFeignClient;
	
	@Autowired
	private IAnsFeignClient ansFeignClient;

	@Override
	protected void doHandle(FactorsData data, AlarmResourceDto resourceDto, ThresholdAlarmRuleDto ruleDto) {
		Integer valueType = ruleDto.getValueType();
		if(ValueTypeEnum.getType(valueType) != ValueTypeEnum.SUM){
			return;
		}
		
		String deviceCode = data.getDeviceCode();
		String factorCode = ruleDto.getFactorCode();
		Integer comparisionSymbol = ruleDto.getComparisionSymbol();
		Integer windowType = ruleDto.getWindowType();
		Integer timeCycle = ruleDto.getTimeCycle();
		Integer timeUnit = ruleDto.getTimeUnit();
		BigDecimal threshold = ruleDto.getThreshold();
		String code = ruleDto.getCode();
		String tenantId = ruleDto.getTenantId();

		// The first value's timestamp stands for the whole message and bounds every factor's
		// window, even if other values in the message carry other times.
		Long datetime = data.getFactorValues().get(0).getDatetime();
		// 获取开始时间
		Long startTime = WindowTypeEnum.getStartTime(windowType, datetime, timeCycle, timeUnit);
		
		List<FactorValue> factorValues = data.getFactorValues();
		for (FactorValue factorValue : factorValues) {
			// A rule code of "_ANY" matches every factor in the message; otherwise only a factor
			// with an equal code goes on to the history query.
			if(!"_ANY".equals(factorCode) && !factorCode.equals(factorValue.getFactorCode())){
				continue;
			}
			
			/************** 计算汇总值 **************/
			String marker = null;
			//查询历史数据
		    List<String> factorCodes = Arrays.asList(factorValue.getFactorCode());
		    // The sum starts at zero. With no history nothing is compared.
		    BigDecimal value = new BigDecimal(0);
		    long rows = 0;
		    // A null marker on the first call asks for the first page; the loop stops once a page
		    // returns no marker, or early when the result or its data is null, keeping whatever
		    // was summed so far.
		    do{
		    	//每次分页为1000条
			    Result<DeviceHistoryData> result = queryHistoryDataFeignClient.getHistoryData(deviceCode, startTime, datetime+1, marker, 1000, null, null, factorCodes, false);
			    DeviceHistoryData historyData = result.getRet();
			    if(historyData == null){
			    	break;
			    }
			    List<List<FactorValue>> factorValues2 = historyData.getData();
			    if(factorValues2 == null){
			    	break;
			    }
			    // Rows are counted across all pages so that an empty history can be told apart
			    // from a real total of zero.
			    rows += factorValues2.size();
			    for (List<FactorValue> factorValueList : factorValues2) {
					//因为只有一个因子所以取第一个就可以了
			    	BigDecimal b = new BigDecimal(factorValueList.get(0).getValue().toString());
					// For example, pages holding 1.5, 2.25 and 3 give a total of 6.75.
					value = value.add(b);
				}
			    marker = historyData.getMarker();
		    }while(marker != null);
		    if (rows == 0) continue;
		    
			// Mode 4 is BigDecimal.ROUND_HALF_UP, and it is applied once to the total rather than
			// to each addend.
			value = value.setScale(Constant.SCALE, 4);
			if(ComparisionSymbolEnum.compare(comparisionSymbol, threshold, value)){
				Map<String, Object> params = new HashMap<>();
				Map<String, Object> param = new HashMap<>();
				setAlarmParams(params, code, tenantId, deviceCode, factorCode, startTime, datetime, valueType, value, comparisionSymbol, threshold, param, resourceDto.getId(), ruleDto.getId());
				ansFeignClient.postAlarm(params);
			}
		}
		
	}

	@Override
	protected List<ThresholdAlarmRuleDto> fetchAlarmRules(Long resourceId) {
		return thresholdAlarmRuleService.findThresholdAlarmRuleByResource(resourceId);
	}
	
	/**
	 * Builds the same alarm payload as the REAL handler, except that the description also gives
	 * the window as raw start and end timestamps joined by a tilde.
	 */
	private void setAlarmParams(Map<String, Object> params, String code, String tenantId, String deviceCode, 
			String factorCode, Long startTime, Long endTime, Integer valueType, BigDecimal value, Integer comparisionSymbol, BigDecimal threshold, 
			Map<String, Object> param, Long resourceId, Long ruleId){
		params.put("alarmCode", code);
		params.put("alarmSource", deviceCode);
		params.put("tenantId", tenantId);
		params.put("occurrenceTime", System.currentTimeMillis());
		
		StringBuffer sb = new StringBuffer();
		sb.append("设备").append(deviceCode).append("的设备因子").append(factorCode)
			.append("在以下时间段内").append(startTime).append("~").append(endTime)
			.append(ValueTypeEnum.getType(valueType).getName()).append(value)
			.append(ComparisionSymbolEnum.getType(comparisionSymbol).getName())
			.append(threshold);
		
		params.put("alarmDesc", sb.toString());
		
		param.put("ams_resource_id", resourceId);
		param.put("ams_threshold_rule_id", ruleId);
		params.put("param", param);
	}

}

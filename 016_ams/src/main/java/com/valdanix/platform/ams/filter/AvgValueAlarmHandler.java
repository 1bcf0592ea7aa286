/*
 * Raises average-value threshold alarms. For each AVG rule, every matching factor of the incoming
 * reading has its history fetched page by page over the rule's window and averaged. The window
 * ends at the time of the reading's first factor value and starts where WindowTypeEnum puts it.
 * When the comparison with the threshold holds, setAlarmParams fills a request map that is posted
 * through ansFeignClient. Rules of any other value type are ignored here.
 */
package com.valdanix.platform.ams.filter;

import com.valdanix.platform.ans.ui.IAnsFeignClient;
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

@Service("avgValueAlarmHandler")
public class AvgValueAlarmHandler extends AbstractAlarmHandler<ThresholdAlarmRuleDto> {
	@Autowired
	private IThresholdAlarmRuleService thresholdAlarmRuleService;
	@Autowired
	private IQueryHistoryDataFeignClient queryHistoryDataFeignClient;
	@Autowired
	private IAnsFeignClient ansFeignClient;

	@Override
	protected void doHandle(FactorsData data, AlarmResourceDto resourceDto, ThresholdAlarmRuleDto ruleDto) {
		Integer valueType = ruleDto.getValueType();
		
		// 如果是平均值
		if (ValueTypeEnum.getType(valueType) != ValueTypeEnum.AVG) return;
		String deviceCode = data.getDeviceCode();
		String factorCode = ruleDto.getFactorCode();
		Integer comparisionSymbol = ruleDto.getComparisionSymbol();
		Integer windowType = ruleDto.getWindowType();
		Integer timeCycle = ruleDto.getTimeCycle();
		Integer timeUnit = ruleDto.getTimeUnit();
		BigDecimal threshold = ruleDto.getThreshold();
		String code = ruleDto.getCode();
		String tenantId = ruleDto.getTenantId();
		// 取得数据时间
		Long datetime = data.getFactorValues().get(0).getDatetime();
		// 计算开始时间（根据窗口类型和当前时间）
		Long startTime = WindowTypeEnum.getStartTime(windowType, datetime, timeCycle, timeUnit);
		
		// Only factors present in the incoming message are averaged. A rule factor code of _ANY
		// matches each of them, so one message can post one alarm per factor.
		for (FactorValue factorValue : data.getFactorValues()) {
			if (factorCode.equals("_ANY") || factorCode.equals(factorValue.getFactorCode())) {
				String marker = null;
				// count and value reset for each factor and grow across all pages of that factor's
				// history.
				Long count = 0L;
				BigDecimal value = new BigDecimal(0);
				// Each request asks for up to 1000 rows of this factor alone, from startTime to
				// datetime + 1, and passes back the marker of the previous page. The first request
				// sends null, and a null marker ends the loop.
				do {
					// 查询历史数据
					DeviceHistoryData historyData = queryHistoryDataFeignClient
							.getHistoryData(deviceCode, startTime, datetime + 1, marker, 1000,
									null, true, Arrays.asList(factorValue.getFactorCode()), false).getRet();
					// A null result or null data ends paging early, and the rows already summed
					// still count toward the average.
					if (historyData == null) break;
					List<List<FactorValue>> factorValues = historyData.getData();
					if (factorValues == null) break;
					for (List<FactorValue> factorValueList : factorValues) {
						// Only the first element of each row is read, and its value is parsed from
						// its text form into a BigDecimal.
						BigDecimal b = new BigDecimal(factorValueList.get(0).getValue().toString());
						value = value.add(b);
					}
					// The divisor is the number of rows read over all pages. Example:
					// readings 2, 4 and 9 give a sum of 15 and a count of 3, so the average is 5,
					// rounded half-up (mode 4) to Constant.SCALE places.
					count += factorValues.size();
					marker = historyData.getMarker();
				} while (marker != null);
				
				// 计算平均值
				if (count == 0) continue;
				// The count check above keeps a zero divisor away from divide.
				value = value.divide(new BigDecimal(count), Constant.SCALE, 4);
				// 比较阈值
				if (ComparisionSymbolEnum.compare(comparisionSymbol, threshold, value)) {
					// 发送ans事件
					Map<String, Object> params = new HashMap<String, Object>();
					Map<String, Object> param = new HashMap<String, Object>();
					// A fresh params map and a fresh nested param map are built for each alarm
					// sent.
					setAlarmParams(params, code, tenantId, deviceCode, factorCode, startTime, datetime,
							valueType, value, comparisionSymbol, threshold, param, resourceDto.getId(), ruleDto.getId());
					// No record of sent alarms is kept, so a rule whose condition still holds
					// posts again on every later message.
					ansFeignClient.postAlarm(params);
				}
			}
		}
	}
	
	/**
	 * Both threshold handlers load the same rule list for a resource, and each filters it to its
	 * own value type in doHandle.
	 */
	@Override
	protected List<ThresholdAlarmRuleDto> fetchAlarmRules(Long resourceId) {
		return thresholdAlarmRuleService.findThresholdAlarmRuleByResource(resourceId);
	}

	/**
	 * 设置ans告警参数
	 * @param params
	 * @param alarmCode
	 * @param tenantId
	 * @param deviceCode
	 * @param factorCode
	 * @param startTime
	 * @param endTime
	 * @param valueType
	 * @param realValue
	 * @param comparisionSymbol
	 * @param thresholdValue
	 * @param param
	 * @param resourceId
	 * @param ruleId
	 */
	private void setAlarmParams(Map<String, Object> params, String alarmCode, String tenantId, String deviceCode, String factorCode,
			Long startTime, Long endTime, Integer valueType, BigDecimal realValue, 
			Integer comparisionSymbol, BigDecimal thresholdValue, Map<String, Object> param, Long resourceId, Long ruleId) {
		params.put("alarmCode", alarmCode);
		params.put("alarmSource", deviceCode);
		params.put("tenantId", tenantId);
		// occurrenceTime is the clock at send time, not the reading's datetime; the reading's time
		// appears only in the description.
		params.put("occurrenceTime", System.currentTimeMillis());
		// The description joins device, factor, window start and end, value type name, computed
		// value, symbol name and threshold, with no separators between the value parts.
		StringBuffer sb = new StringBuffer();
		sb.append("设备");
		sb.append(deviceCode);
		sb.append("的设备因子");
		sb.append(factorCode);
		sb.append("在以下时间段内");
		sb.append(startTime);
		sb.append("~");
		sb.append(endTime);
		sb.append(ValueTypeEnum.getType(valueType).getName());
		sb.append(realValue);
		sb.append(ComparisionSymbolEnum.getType(comparisionSymbol).getName());
		sb.append(thresholdValue);
		params.put("alarmDesc", sb.toString());
		// The resource and rule ids go into the nested map stored under the param key of params.
		param.put("ams_resource_id", resourceId);
		param.put("ams_threshold_rule_id", ruleId);
		params.put("param", param);
	}
}

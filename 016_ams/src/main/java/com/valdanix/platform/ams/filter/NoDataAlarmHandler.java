/*
 * Records when new data is next due for each no-data event rule of the device's resource.
 * SlipWindowTimeUnitTypeEnum computes that time from the reading's first factor time and the
 * rule's cycle and unit. Each entry goes into the ams:event:nodata Redis sorted set through
 * EventTimeCache, with device, resource and rule as the member and the due time as the score.
 * Rules of any other event type return at once.
 */
package com.valdanix.platform.ams.filter;

import com.valdanix.platform.ams.cache.EventTimeCache;
import com.valdanix.platform.ams.constant.EventTypeEnum;
import com.valdanix.platform.ams.constant.SlipWindowTimeUnitTypeEnum;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.service.IEventAlarmRuleService;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("noDataAlarmHandler")
public class NoDataAlarmHandler extends AbstractAlarmHandler<EventAlarmRuleDto> {
	@Autowired
	private IEventAlarmRuleService eventAlarmRuleService;
	@Autowired
	private EventTimeCache eventTimeCache;

	@Override
	protected void doHandle(FactorsData data, AlarmResourceDto resourceDto, EventAlarmRuleDto ruleDto) {
		Integer eventType = ruleDto.getEventType();
		// 如果是无数据
		if (EventTypeEnum.getType(eventType) != EventTypeEnum.NO_DATA) return;
		Long resourceId = resourceDto.getId();
		String deviceCode = data.getDeviceCode();
		Long ruleId = ruleDto.getId();
		Integer timeCycle = ruleDto.getTimeCycle();
		Integer timeUnit = ruleDto.getTimeUnit();
		// 取得数据时间
		Long datetime = data.getFactorValues().get(0).getDatetime();
		// 计算结束时间
		Long endTime = SlipWindowTimeUnitTypeEnum.getEndTime(datetime, timeCycle, timeUnit);
		
		// Adding a member that already exists replaces its score in the sorted set, so each new
		// reading moves the due time forward instead of adding another entry.
		eventTimeCache.cacheEvent("ams:event:nodata", deviceCode, resourceId, ruleId, endTime);
	}
	
	@Override
	protected List<EventAlarmRuleDto> fetchAlarmRules(Long resourceId) {
		return eventAlarmRuleService.findEventAlarmRuleByResource(resourceId);
	}
}

/*
 * Gives IAlarmManagementFeignClient an implementation that answers each alarm-resource, event-rule
 * and threshold-rule call with the shared failed callbackResult from AbstractClientCallback. As a
 * @Component it can be injected by Spring wherever that interface is needed. No method touches its
 * parameters, so tenant ids, DTOs and paging values are neither validated nor forwarded, and the
 * same static object is returned on every call regardless of the declared generic type.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.platform.ams.dto.AlarmResourcesDto;
import com.valdanix.platform.ams.dto.EventAlarmRuleDto;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRuleDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AlarmManagementFallCallback extends AbstractClientCallback implements IAlarmManagementFeignClient {

	/**
	 * The wildcard Result<?> here and the typed returns elsewhere all receive the one raw Result
	 * instance, so callers should test its failure status rather than cast the payload.
	 */
	@Override
	public Result<?> addAlarmResource(String tenantId, AlarmResourceDto alarmResource) {
		return callbackResult;
	}

	@Override
	public Result<String> deleteAlarmResourceById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<AlarmResourceDto> findAlarmResourceById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<AlarmResourceDto> findAlarmResource(String tenantId, String deviceType, String deviceCode) {
		return callbackResult;
	}

	@Override
	public Result<List<AlarmResourceDto>> findAllAlarmResource(String tenantId) {
		return callbackResult;
	}

	@Override
	public Result<AlarmResourcesDto> findAlarmResourcePage(String tenantId, Integer pageNum, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<?> addEventAlarmRule(String tenantId, EventAlarmRuleDto eventAlarmRule) {
		return callbackResult;
	}

	@Override
	public Result<String> deleteEventAlarmRuleById(String tenantId, Long id) {
		return callbackResult;
	}

	/**
	 * The new timeCycle and timeUnit are dropped and nothing is forwarded; the caller sees only
	 * the API_ERROR failure.
	 */
	@Override
	public Result<String> modifyEventAlarmRuleById(String tenantId, Long id, Integer timeCycle, Integer timeUnit) {
		return callbackResult;
	}

	@Override
	public Result<EventAlarmRuleDto> findEventAlarmRuleById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<EventAlarmRulesDto> findEventAlarmRulePage(String tenantId, String code, Integer pageNum, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<?> addThresholdAlarmRule(String tenantId, ThresholdAlarmRuleDto thresholdAlarmRule) {
		return callbackResult;
	}

	@Override
	public Result<String> deleteThresholdAlarmRuleById(String tenantId, Long id) {
		return callbackResult;
	}

	/**
	 * Same as the event-rule modifier, plus a BigDecimal threshold that is likewise ignored.
	 */
	@Override
	public Result<String> modifyThresholdAlarmRuleById(String tenantId, Long id, Integer timeCycle, Integer timeUnit, BigDecimal threshold) {
		return callbackResult;
	}

	@Override
	public Result<ThresholdAlarmRuleDto> findThresholdAlarmRuleById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<ThresholdAlarmRulesDto> findThresholdAlarmRulePage(String tenantId, String code, Integer pageNum, Integer pageSize) {
		return callbackResult;
	}

}

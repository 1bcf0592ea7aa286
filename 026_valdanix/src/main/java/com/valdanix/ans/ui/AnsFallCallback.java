/*
 * Serves as the fallback implementation of IAnsFeignClient: when a call to the ans service fails
 * and the Feign fallback is used, the matching method here runs in place of the remote call. Every
 * method ignores its arguments and returns the same inherited callbackResult field. Callers
 * therefore receive one shared result object whatever the operation, and no method here contacts
 * the service.
 */
package com.valdanix.ans.ui;

import com.valdanix.ans.Alarm;
import com.valdanix.ans.AlarmType;
import com.valdanix.ans.AlarmTypes;
import com.valdanix.ans.dto.AlarmDto;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean because the fallback class named on the Feign client has to be
 * obtainable from the application context.
 */
@Component
public class AnsFallCallback extends AbstractClientCallback implements IAnsFeignClient {

	/**
	 * Even this typed count returns the shared field, so the payload a caller reads is whatever
	 * callbackResult holds, not a count of alarm types.
	 */
	@Override
	public Result<Integer> countOfAlarmType(String tenantId) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<AlarmType> findAlarmTypeById(Long id) {
		return callbackResult;
	}

	@Override
	public Result<?> findAlarmTypeByCode(String tenantId, String code) {
		return callbackResult;
	}

	@Override
	public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId, String[] codes) {
		return callbackResult;
	}

	@Override
	public Result<List<AlarmType>> findAlarmTypeByTenantIds(String[] tenantIds, String alarmCode) {
		return callbackResult;
	}

	@Override
	public Result<?> addAlarmType(AlarmType alarmType) {
		return callbackResult;
	}

	@Override
	public Result<?> addAlarmTypes(AlarmTypes alarmTypes) {
		return callbackResult;
	}

	/**
	 * The params map is never read, so a removal attempted while the fallback is active reports
	 * only the shared fallback result.
	 */
	@Override
	public Result<?> removeAlarmType(Map<String, Object> params) {
		return callbackResult;
	}

	@Override
	public Result<?> updateAlarmType(AlarmType alarmType) {
		return callbackResult;
	}

	@Override
	public Result<?> findAlarmById(Long id) {
		return callbackResult;
	}

	@Override
	public Result<List<AlarmDto>> getAlarmById(Long id) {
		return callbackResult;
	}

	@Override
	public Result<List<Alarm>> findAllAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		return callbackResult;
	}

	@Override
	public Result<List<Alarm>> findAllCurrentAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		return callbackResult;
	}

	@Override
	public Result<List<Alarm>> findAllHistoryAlarmsByTenantIds(String[] tenantIds, String alarmCode) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<Alarm>> findHistoryAlarmsByTenantIdsPage(String[] tenantIds, String alarmCode,
			Integer pageIndex, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Integer pageIndex,
			Integer pageSize, String alarmSource, Long beginTime, Long endTime) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<AlarmDto>> findCurrentAlarm(String tenantId, String[] alarmCodes, Integer pageIndex,
			Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<?> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime,
			Integer pageIndex, Integer pageSize, String alarmSource) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(String tenantId, String[] alarmCodes, Long beginTime,
			Long endTime, Integer pageIndex, Integer pageSize) {
		return callbackResult;
	}

	/**
	 * postAlarm and updateAlarm declare a Long payload, but the fallback creates no identifier of
	 * its own, so callers reading an id should not assume a record was created.
	 */
	@Override
	public Result<Long> postAlarm(Map<String, Object> params) {
		return callbackResult;
	}

	@Override
	public Result disposeAlarm(Map<String, Object> params) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<Alarm>> findAlarmMessage(String[] alarmCodes, String alarmSource, Long beginTime,
			Long endTime, Integer pageIndex, Integer pageSize, String tenantId, String isDisposed,
			String sort) {
		return callbackResult;
	}

	/**
	 * Deletions by id or by time range come back with the same raw result as every other method,
	 * so the return value alone does not show which operation fell back.
	 */
	@Override
	public Result deleteAlarmById(Map<String, Object> params) {
		return callbackResult;
	}

	@Override
	public Result deleteAlarmByTime(Map<String, Object> params) {
		return callbackResult;
	}

	@Override
	public Result<Long> updateAlarm(Alarm alarm) {
		return callbackResult;
	}

}

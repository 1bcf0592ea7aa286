/*
 * Supplies the fallback for the "ans" Feign client by overriding each interface method to return
 * the one failed Result defined in AbstractClientCallback, ignoring every argument.
 * IAnsFeignClient names this class as its fallback, and AnsFeignConfig enables Hystrix. When a
 * remote call to the alarm service fails or is cut off, the caller therefore receives this
 * API_ERROR result instead of an exception. No state is held here beyond that shared static field,
 * and no call order is required.
 */
package com.valdanix.platform.ans.ui;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.ans.dto.AlarmDto;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean because the fallback class named in IAnsFeignClient is obtained from
 * the application context.
 */
@Component
public class AnsFallCallback extends AbstractClientCallback implements IAnsFeignClient {

	@Override
	public Result<Integer> countOfAlarmType(String tenantId) {
		// The raw Result field is returned under Result<Integer> through an unchecked conversion,
		// so callers should check the failure code before reading any payload as an Integer.
		return callbackResult;
	}

	@Override
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex,
			Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<AlarmType> findAlarmTypeById(Long id) {
		// Every call returns this same shared object, not a copy, whatever id is passed, including
		// null.
		return callbackResult;
	}

	@Override
	public Result<List<AlarmType>> findAlarmTypeByCode(String tenantId, String code) {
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
	public Result<Long> addAlarmType(AlarmType alarmType) {
		// No remote call is made, so a caller receiving this result must not assume an id was
		// created.
		return callbackResult;
	}

	@Override
	public Result<List<Long>> addAlarmTypes(AlarmTypes alarmTypes) {
		return callbackResult;
	}

	@Override
	public Result removeAlarmType(Map<String, Object> params) {
		return callbackResult;
	}

	@Override
	public Result updateAlarmType(AlarmType alarmType) {
		return callbackResult;
	}

	@Override
	public Result<Alarm> findAlarmById(Long id) {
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
	public Result<QueryResult<Alarm>> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime,
			Long endTime, Integer pageIndex, Integer pageSize, String alarmSource) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<AlarmDto>> findHistoryAlarm(String tenantId, String[] alarmCodes, Long beginTime,
			Long endTime, Integer pageIndex, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<Long> postAlarm(Map<String, Object> params) {
		// The params map is ignored and no alarm is posted, so the failure code is the only sign
		// that nothing was recorded.
		return callbackResult;
	}

	@Override
	public Result disposeAlarm(Map<String, Object> params) {
		return callbackResult;
	}

	@Override
	public Result disposeAlarms(Long[] ids, String disposeDesc) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<Alarm>> findAlarmMessage(String[] alarmCodes, String[] alarmSource, Long beginTime,
			Long endTime, Integer pageIndex, Integer pageSize, String tenantId, String isDisposed, String sort) {
		return callbackResult;
	}

	@Override
	public Result<String> deleteAlarmById(Long id, String tenantId) {
		// Nothing is deleted here, and the Result<String> carries the API_ERROR failure rather
		// than a success message.
		return callbackResult;
	}

	@Override
	public Result<String> deleteAlarmByTime(String tenantId, Long beginTime, Long endTime, String alarmSource,
			String alarmCode) {
		return callbackResult;
	}

	@Override
	public Result<Long> updateAlarm(Alarm alarm) {
		// A method added to IAnsFeignClient must also be overridden in this class, since the class
		// implements that interface and would not compile otherwise.
		return callbackResult;
	}

}

/*
 * Stands in for the remote alarm service when a call through IAlarmFeignClient fails, since that
 * client names this class as its fallback. It is a Spring bean, and each override ignores its
 * arguments and returns the same static callbackResult inherited from AbstractClientCallback, so
 * no state is read or written and no network call is made. Callers receive a failed Result with
 * the API_ERROR code whatever the method's declared payload type.
 */
package com.valdanix.platform.device.cloud.ui;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AlarmFallCallback extends AbstractClientCallback implements IAlarmFeignClient {

	/**
	 * Paging arguments are not checked: a null or zero pageIndex still yields the failed Result
	 * rather than an empty page.
	 */
	@Override
	public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<AlarmType> findAlarmTypeById(String tenantId, Long id) {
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

	/**
	 * Nothing is saved here, so the Long id the caller expects is not available; check the
	 * Result's failure status before reading it.
	 */
	@Override
	public Result<Long> addAlarmType(String tenantId, AlarmType alarmType) {
		return callbackResult;
	}

	@Override
	public Result<List<Long>> addAlarmTypes(String tenantId, AlarmTypes alarmTypes) {
		return callbackResult;
	}

	@Override
	public Result updateAlarmType(String tenantId, AlarmType alarmType) {
		return callbackResult;
	}

	@Override
	public Result removeAlarmType(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<Alarm> findAlarmById(String tenantId, Long id) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, String alarmSource, Integer pageIndex, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<Alarm>> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, String alarmSource, Integer pageIndex, Integer pageSize) {
		return callbackResult;
	}

	@Override
	public Result<QueryResult<Alarm>> findAlarmMessage(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, String[] alarmSources, String isDisposed, Integer pageIndex, Integer pageSize, String sort) {
		return callbackResult;
	}

	@Override
	public Result disposeAlarm(String tenantId, Long id, String disposeDesc) {
		return callbackResult;
	}

	@Override
	public Result disposeAlarms(String tenantId, Long[] ids, String disposeDesc) {
		return callbackResult;
	}

	@Override
	public Result<String> deleteAlarmById(String tenantId, Long id) {
		return callbackResult;
	}

}

/*
 * Supplies the fallback that the Feign client declares for the remote alarm service. When a call
 * through that client falls back, the matching method here runs instead and returns null rather
 * than a Result. It keeps no state and ignores every argument, so callers receive null for each
 * operation. That includes findAlarmMessageP, which the controller does not call.
 */
package com.valdanix.ans.ui.service;

import com.valdanix.ans.Alarm;
import com.valdanix.ans.AlarmType;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that Feign can find this class, named in the fallback attribute,
 * in the application context.
 */
@Component
public class AnsFallCallback implements IAnsFeignClient {

    @Override
    public Result<Integer> countOfAlarmType(String tenantId) {
        return null;
    }

    @Override
    public Result<QueryResult<AlarmType>> findAllAlarmTypeByPage(String tenantId, Integer pageIndex, Integer pageSize) {
        return null;
    }

    @Override
    public Result<AlarmType> findAlarmTypeById(Long id) {
        return null;
    }

    @Override
    public Result<?> findAlarmTypeByCode(String tenantId, String code) {
        return null;
    }

    @Override
    public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId, String[] codes) {
        return null;
    }

    @Override
    public Result<?> addAlarmType(AlarmType alarmType) {
        return null;
    }

    @Override
    public Result<?> removeAlarmType(Map<String, Object> params) {
        return null;
    }

    @Override
    public Result<?> updateAlarmType(AlarmType alarmType) {
        return null;
    }

    @Override
    public Result<?> findAlarmById(Long id) {
        return null;
    }

    @Override
    public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Integer pageIndex, Integer pageSize, String alarmSource, Long beginTime, Long endTime) {
        return null;
    }

    @Override
    public Result<?> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String alarmSource) {
        return null;
    }

    /**
     * The raw Result mirrors the interface signature; null is returned here just as in the typed
     * methods.
     */
    @Override
    public Result postAlarm(Map<String, Object> params) {
        return null;
    }

    @Override
    public Result disposeAlarm(Map<String, Object> params) {
        return null;
    }

    @Override
    public Result<QueryResult<Alarm>> findAlarmMessage(String[] alarmCodes, String alarmSource, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String tenantId, String isDisposed) {
        return null;
    }

    /**
     * Present because the interface declares it; each interface method needs a body here for the
     * class to compile.
     */
    @Override
    public Result<QueryResult<Alarm>> findAlarmMessageP(String[] alarmCodes, String alarmSource, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String tenantId, String isDisposed) {
        return null;
    }
}

/*
 * Checks the caller's tenant on every ANS alarm call and then calls ANS through the Feign client,
 * returning ANS's Result. Reads by id fetch the record first and compare its stored tenant
 * afterwards. Removals and disposals reuse those reads as a gate, and so does an update that
 * carries an id: a failed lookup's Result is handed back in place of the write. List and page
 * queries only validate the tenant id and pass it to ANS as an argument, without reading stored
 * records.
 */
package com.valdanix.platform.device.cloud.service.imp;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.AlarmTypes;
import com.valdanix.platform.ans.ui.IAnsFeignClient;
import com.valdanix.platform.device.cloud.IAlarmService;
import com.valdanix.platform.device.cloud.util.CheckUtil;
import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Alarm types and alarms of a tenant, kept by ANS. Alarm types and alarms looked up, changed or
 * disposed by id must be the tenant's, and new or changed types must carry the tenant. The
 * interface's parameter names are not the callers': its deviceCodes and order slots carry the
 * alarm codes and the alarm source, and in findAlarmMessage the typeCodes, order and orderFields
 * slots carry the alarm sources, isDisposed and the sort direction.
 */
@Service
public class AlarmServiceImp implements IAlarmService {

    @Autowired
    private IAnsFeignClient ansFeignClient;

    @Override
    public Result<QueryResult<AlarmType>> findAllAlarmTypePage(String tenantId, Integer pageIndex, Integer pageSize) {
        CheckUtil.checkTenantId(tenantId);
        return ansFeignClient.findAllAlarmTypePage(tenantId, pageIndex, pageSize);
    }

    @Override
    public Result<AlarmType> findAlarmTypeById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        // The type is fetched by id alone, so ownership can only be judged once it comes back.
        Result<AlarmType> result = ansFeignClient.findAlarmTypeById(id);
        // Only a successful reply is compared. A failed one goes back to the caller untouched. A
        // success with no body passes a null stored tenant to the check, together with the
        // record's name and id for its message.
        if (result.getRc() == Result.RC_SUCCESS) {
            CheckUtil.checkTenantId(tenantId, result.getRet() == null ? null : result.getRet().getTenantId(), "报警类型", id);
        }
        return result;
    }

    @Override
    public Result<List<AlarmType>> findAlarmTypeByCode(String tenantId, String code) {
        CheckUtil.checkTenantId(tenantId);
        return ansFeignClient.findAlarmTypeByCode(tenantId, code);
    }

    @Override
    public Result<List<AlarmType>> findAlarmTypeByCodes(String tenantId, String[] codes) {
        CheckUtil.checkTenantId(tenantId);
        return ansFeignClient.findAlarmTypeByCodes(tenantId, codes);
    }

    @Override
    public Result<Long> addAlarmType(String tenantId, AlarmType alarmType) {
        CheckUtil.checkTenantId(tenantId);
        // The body's own tenant field is compared with the caller's.
        CheckUtil.checkTenantId(tenantId, alarmType.getTenantId());
        return ansFeignClient.addAlarmType(alarmType);
    }

    @Override
    public Result<List<Long>> addAlarmTypes(String tenantId, AlarmTypes alarmTypes) {
        CheckUtil.checkTenantId(tenantId);
        // A null or empty list is rejected before any type is checked or sent.
        if (alarmTypes.getTypes() == null || alarmTypes.getTypes().isEmpty()) {
            throw new ParamErrorException(ErrorCode.PARAM_EMPTY, new Object[]{"报警类型"});
        }
        // The batch goes to ANS only after each type in it has passed the comparison.
        for (AlarmType alarmType : alarmTypes.getTypes()) {
            CheckUtil.checkTenantId(tenantId, alarmType.getTenantId());
        }
        return ansFeignClient.addAlarmTypes(alarmTypes);
    }

    @Override
    public Result updateAlarmType(String tenantId, AlarmType alarmType) {
        CheckUtil.checkTenantId(tenantId);
        CheckUtil.checkTenantId(tenantId, alarmType.getTenantId());
        // With an id, the stored type is read through findAlarmTypeById so its tenant is checked
        // too. Without one, only the body's tenant is compared.
        if (alarmType.getId() != null) {
            Result<AlarmType> stored = findAlarmTypeById(tenantId, alarmType.getId());
            // A failed lookup is returned as the update's own result, and the update is not sent.
            if (stored.getRc() != Result.RC_SUCCESS) {
                return stored;
            }
        }
        return ansFeignClient.updateAlarmType(alarmType);
    }

    @Override
    public Result removeAlarmType(String tenantId, Long id) {
        // The lookup also validates the tenant id, so no separate check is needed first.
        Result<AlarmType> stored = findAlarmTypeById(tenantId, id);
        if (stored.getRc() != Result.RC_SUCCESS) {
            return stored;
        }
        // ANS takes the removal as a map holding just the id.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return ansFeignClient.removeAlarmType(params);
    }

    @Override
    public Result<Alarm> findAlarmById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        Result<Alarm> result = ansFeignClient.findAlarmById(id);
        // As with alarm types, the stored alarm's tenant is compared only when ANS reports
        // success.
        if (result.getRc() == Result.RC_SUCCESS) {
            CheckUtil.checkTenantId(tenantId, result.getRet() == null ? null : result.getRet().getTenantId(), "报警", id);
        }
        return result;
    }

    @Override
    public Result<QueryResult<Alarm>> getCurrentAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime,
                                                       String alarmSource, Integer pageIndex, Integer pageSize) {
        CheckUtil.checkTenantId(tenantId);
        // The arguments are reordered for the client, which takes paging before the source and the
        // time range last.
        return ansFeignClient.getCurrentAlarms(tenantId, alarmCodes, pageIndex, pageSize, alarmSource, beginTime, endTime);
    }

    @Override
    public Result<QueryResult<Alarm>> getHistoryAlarms(String tenantId, String[] alarmCodes, Long beginTime, Long endTime,
                                                       String alarmSource, Integer pageIndex, Integer pageSize) {
        CheckUtil.checkTenantId(tenantId);
        // Here the client takes the time range before paging and the source last, unlike
        // getCurrentAlarms.
        return ansFeignClient.getHistoryAlarms(tenantId, alarmCodes, beginTime, endTime, pageIndex, pageSize, alarmSource);
    }

    @Override
    public Result<QueryResult<Alarm>> findAlarmMessage(String tenantId, String[] alarmCodes, Long beginTime, Long endTime,
                                                       String[] alarmSources, String isDisposed, Integer pageIndex, Integer pageSize,
                                                       String sort) {
        CheckUtil.checkTenantId(tenantId);
        // Alarm codes and sources lead and the tenant comes after the paging arguments. No stored
        // alarm is read.
        return ansFeignClient.findAlarmMessage(alarmCodes, alarmSources, beginTime, endTime, pageIndex, pageSize, tenantId, isDisposed, sort);
    }

    @Override
    public Result disposeAlarm(String tenantId, Long id, String disposeDesc) {
        // The lookup validates the tenant id and gates the disposal on ownership.
        Result<Alarm> stored = findAlarmById(tenantId, id);
        if (stored.getRc() != Result.RC_SUCCESS) {
            return stored;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The description travels in the same map as the id.
        params.put("disposeDesc", disposeDesc);
        return ansFeignClient.disposeAlarm(params);
    }

    @Override
    public Result disposeAlarms(String tenantId, Long[] ids, String disposeDesc) {
        CheckUtil.checkTenantId(tenantId);
        // A null array is walked as empty, so nothing is looked up and the null goes on to ANS as
        // given. For ids [5, 7], both are looked up in order. If 7 fails, that Result is returned
        // and neither alarm is disposed.
        for (Long id : ids == null ? Collections.<Long>emptyList() : Arrays.asList(ids)) {
            Result<Alarm> stored = findAlarmById(tenantId, id);
            if (stored.getRc() != Result.RC_SUCCESS) {
                return stored;
            }
        }
        return ansFeignClient.disposeAlarms(ids, disposeDesc);
    }

    @Override
    public Result<String> deleteAlarmById(String tenantId, Long id) {
        CheckUtil.checkTenantId(tenantId);
        // No stored alarm is read here. The tenant id is handed to ANS together with the id.
        return ansFeignClient.deleteAlarmById(id, tenantId);
    }
}

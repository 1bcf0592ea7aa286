/*
 * Declares the alarm notification service contract, grouped by its own comments into alarm types,
 * alarms, dispose types and analysis counts. Lookups are keyed by one tenant ID or a list of them,
 * usually narrowed by alarm codes and start and end timestamps. Paged methods take Integer
 * pageIndex and pageSize and return a QueryResult. Some methods return the Alarm or AlarmType
 * entities and others return AlarmDto views. Several methods declare the checked
 * AnsCommonException or AnsException, so callers must handle it.
 */
package com.valdanix.platform.ans;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.dto.AlarmCodeDisposeCount;
import com.valdanix.platform.ans.dto.AlarmDto;
import com.valdanix.platform.ans.dto.AlarmPublishDto;
import com.valdanix.platform.ans.dto.AlarmQueryRequest;
import com.valdanix.platform.ans.dto.AlarmSourceSummaryCount;
import com.valdanix.platform.ans.dto.DisposeTypeDto;
import com.valdanix.platform.ans.exception.AnsCommonException;
import com.valdanix.platform.ans.exception.AnsException;

import io.reactivex.annotations.Experimental;

import java.util.List;
import java.util.Map;

public interface IAlarmNotificationService {

    // =================== 预警类型 Start====================

    int countOfAlarmType(String tenantId);

    /**
     * Paged form of the tenant's alarm types, returning a QueryResult instead of the plain count
     * given above.
     */
    QueryResult<AlarmType> findAllAlarmTypeByPage(String tenantId, Integer pageIndex, Integer pageSize);

    AlarmType findAlarmTypeById(Long id);

    /**
     * Single-code lookup within one tenant; the List return type leaves room for several matching
     * types.
     */
    List<AlarmType> findAlarmTypeByCode(String tenantId, String alarmCode);

    List<AlarmType> findAlarmTypeByCodes(String tenantId, List<String> alarmCodes);

    /**
     * Reverses the previous lookups: many tenants, one alarm code.
     */
    List<AlarmType> findAlarmTypeByTenantIds(List<String> tenantIds, String alarmCode);

    Long addAlarmType(AlarmType alarmType);

    /**
     * Batch form of addAlarmType with an extra overwrite flag, returning a list of IDs instead of
     * one.
     */
    List<Long> addAlarmTypes(List<AlarmType> alarmTypes, Boolean overwrite);

    /**
     * Unlike add and update, removal declares the checked AnsCommonException.
     */
    void removeAlarmType(AlarmType alarmType) throws AnsCommonException;

    void updateAlarmType(AlarmType alarmType);

    // =================== 预警类型 End=========================

    // =================== 预警 Start====================
    Alarm findAlarmById(Long id);

    /**
     * Returns AlarmDto views rather than the Alarm entity from findAlarmById; even this single-ID
     * form returns a list.
     */
    List<AlarmDto> getAlarmById(Long id);

    List<AlarmDto> getAlarmByIds(List<Long> ids);

    List<Alarm> findAllAlarmsByTenantIds(List<String> tenantIds, String alarmCode);

    List<Alarm> findAllCurrentAlarmByTenantIds(List<String> tenantIds, String alarmCode);

    /**
     * Overloaded below: this form takes a tenant list and returns Alarm entities, while the other
     * takes one tenant, codes, a time range and paging, and returns AlarmDto pages.
     */
    List<Alarm> findHistoryAlarm(List<String> tenantIds, String alarmCode);

    QueryResult<Alarm> findAlarmByTenantIdsPage(List<String> tenantIds, String alarmCode, Integer pageIndex, Integer pageSize);

    /**
     * Returns Alarm entities filtered by source and time range; findCurrentAlarm below returns
     * AlarmDto pages and has no source or time filter.
     */
    QueryResult<Alarm> getCurrentAlarms(String tenantId, List<String> alarmCodes, Integer pageIndex,
                                        Integer pageSize, String alarmSource, Long startTime, Long endTime);

    QueryResult<AlarmDto> findCurrentAlarm(String tenantId, List<String> alarmCodes, Integer pageIndex,
                                           Integer pageSize);

    QueryResult<Alarm> getHistoryAlarms(String tenantId, List<String> alarmCodes, Long startTime, Long endTime,
                                        Integer pageIndex, Integer pageSize, String alarmSource);

    QueryResult<AlarmDto> findHistoryAlarm(String tenantId, List<String> alarmCodes, Long startTime, Long endTime,
                                           Integer pageIndex, Integer pageSize);

    /**
     * Single-alarm form, marked deprecated; disposeAlarms takes a list plus user name, dispose
     * type code and name, and a description, and answers with a Result.
     */
    @Deprecated
    void disposeAlarm(Long alarmId, String disposeUserId);

    Result<?> disposeAlarms(List<Long> alarmIds, String disposeUserId, String disposeUsername, String disposeTypeCode, String disposeTypeName, String disposeDesc);

    /**
     * Same parameters as disposeAlarms, plus an overwrite flag.
     */
    Result<?> disposeAlarmsOverwrite(List<Long> alarmIds, String disposeUserId, String disposeUsername, String disposeTypeCode, String disposeTypeName, String disposeDesc, boolean overwrite);

    /**
     * Positional form with sort, order and targetName; the overload below takes an
     * AlarmQueryRequest built through its Builder instead.
     */
    QueryResult<Alarm> findAlarmMessage(List<String> tenantIds, List<String> alarmCodes,
                                        Long startTime, Long endTime, Integer pageIndex,
                                        Integer pageSize, String sort, String order,
                                        String targetName);

    QueryResult<AlarmDto> findAlarmMessage(AlarmQueryRequest request);

    /**
     * Free-form params travel as a String-to-Object map; the returned Long is the posted alarm's
     * ID.
     */
    Long postAlarm(String tenantId, String alarmCode, String targetName,
                   Long targetId, String objectName, Map<String, Object> params) throws AnsCommonException;

    /**
     * Batch form of postAlarm for one tenant, with each alarm described by an AlarmPublishDto.
     */
    List<Long> batchPostAlarms(String tenantId,
                               List<AlarmPublishDto> alarms) throws AnsCommonException;

    int deleteAlarm(Long id, String operator);

    /**
     * Bulk form of deleteAlarm by tenant, time range, code and source; both forms return an int
     * count.
     */
    int deleteAlarm(String tenantId, Long startTime, Long endTime, String alarmCode, String alarmSource);

    Long updateAlarm(Alarm alarm);

    List<Long> batchUpdateAlarms(List<Alarm> alarms) throws AnsCommonException;

    boolean isNextLevelAlarm(AlarmType alarm);

    Result<?> onPunish(List<Long> alarmIds, String punishDesc);

    // =================== 预警 End=========================

    // =================== 处置类型相关接口 Start =========================

    List<DisposeTypeDto> disposeTypes(String tenantId);

    /**
     * The io.reactivex Experimental annotation only marks the method and adds no behavior.
     */
    @Experimental
    void dataDump(long timestamp);

    /**
     * Create and update declare AnsException, while deleteDisposeType declares AnsCommonException.
     */
    DisposeTypeDto createDisposeType(DisposeTypeDto disposeType) throws AnsException;

    DisposeTypeDto updateDisposeType(DisposeTypeDto disposeType) throws AnsException;

    void deleteDisposeType(String tenantId, List<Long> ids) throws AnsCommonException;

    // =================== 处置类型相关接口 End =========================

    // =================== Analysis==================================

    List<AlarmCodeDisposeCount> countByAlarmCode(String tenantId, Long startTime, Long endTime, List<String> alarmCodes, List<String> alarmSources, String disposeUserId, String disposeTypeCode) throws AnsCommonException;

    List<AlarmSourceSummaryCount> countByAlarmSource(String tenantId, Long startTime, Long endTime, List<String> alarmCodes, List<String> alarmSources, String disposeUserId, String disposeTypeCode) throws AnsCommonException;
}

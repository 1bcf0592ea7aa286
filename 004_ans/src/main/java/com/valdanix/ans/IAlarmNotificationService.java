/*
 * Declares the contract of an alarm notification service: reading, paging, adding, updating and
 * removing alarm types, querying alarms by id, tenant, current or history state and time range,
 * disposing an alarm with a remark, and posting a new alarm. Most lookups take a language string
 * alongside the tenant ids, and results come back either as plain lists or as QueryResult pages.
 */
package com.valdanix.ans;

import com.valdanix.ans.dto.AlarmDto;
import com.valdanix.dto.QueryResult;

import java.util.List;
import java.util.Map;

public interface IAlarmNotificationService {
    
    int countOfAlarmType(String language);

    QueryResult<AlarmType> findAllAlarmTypeByPage(String language, int start, int size);

    AlarmType findAlarmTypeById(long id);

    List<AlarmType> findAlarmTypeByCode(String language,String code);

    List<AlarmType> findAlarmTypeByCodes(String language, List<String> codes);

    List<AlarmType> findAlarmTypeByTenantIds(List<String> tenantId, String language);

    long addAlarmType(final AlarmType entity);

    void removeAlarmType(final AlarmType entity);

    void updateAlarmType(final AlarmType entity);

    Alarm findAlarmById(final long alarmID);

    List<AlarmDto> getAlarmById(final long alarmID);

    List<Alarm> findAllAlarmsByTenantIds(final List<String> tenantID, String language);

    List<Alarm> findAllCurrentAlarmByTenantIds(final List<String> tenantID, String language);

    List<Alarm> findHistoryAlarm(List<String> tenantIds, String language);

    QueryResult<Alarm> findAlarmByTenantIdsPage(final List<String> tenantIds, String language, final int start, final int size);

    /**
     * Unlike findCurrentAlarm, this variant also takes a language and a time window, and it pages
     * Alarm entities rather than lists of AlarmDto.
     */
    QueryResult<Alarm> getCurrentAlarms(final String tenantId,final List<String> tenantIds, final int pageNo, final int pageSize, String language, long startTime,long endTime);

    QueryResult<List<AlarmDto>> findCurrentAlarm(String tenantId,List<String> tenantIds, int pageNo, int pageSize);

    /**
     * The paged history query takes the same parameters as findHistoryAlarm plus a language, and
     * it returns Alarm entities instead of AlarmDto lists.
     */
    QueryResult<Alarm> getHistoryAlarms(final String tenantId,final List<String> tenantIds, final long startTime, final long endTime, final int start, final int size, String language);

    QueryResult<List<AlarmDto>> findHistoryAlarm(String tenantId,List<String> tenantIds, long startTime, long endTime, int start, int size);

    void disposeAlarm(long alarmId, String remark);

    /**
     * endTime is declared before startTime, so callers must pass the end of the window first; both
     * are boxed Long values.
     */
    QueryResult<Alarm> findAlarmMessage(List<String> tenantIds, String language, Long endTime, Long startTime, int start, int size, String keyword, String alarmType);

    void postAlarm(String tenantId, String code, String typeCode, long time, String alarmName, Map<String, String> valueMap);

}

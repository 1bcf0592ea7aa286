/*
 * Declares the contract for managing alarm types and alarms. It covers lookups, additions, updates
 * and removals of types, tenant-scoped alarm queries that return either plain lists or QueryResult
 * pages, disposal of an alarm, and posting of a new alarm from a type code and parameter map.
 */
package com.valdanix.ans;

import com.valdanix.ans.dto.AlarmDto;
import com.valdanix.dto.QueryResult;

import java.util.List;
import java.util.Map;

public interface IAlarmNotificationService {


	public int countOfAlarmType(String keywords);
	public QueryResult<AlarmType> findAllAlarmTypeByPage(String keywords,Integer currentPage, Integer pageSize);
	public AlarmType findAlarmTypeById(Long id);
    public List<AlarmType> findAlarmTypeByCode(String code,String keywords);
    /**
     * Argument order differs from findAlarmTypeByCode: here keywords come before the list of
     * codes.
     */
    public List<AlarmType> findAlarmTypeByCodes(String keywords,List<String> codes);
	public List<AlarmType> findAlarmTypeByTenantIds(List<String> tenantIds,String keywords);
	public Long addAlarmType(final AlarmType type);
	public void removeAlarmType(final AlarmType type);
	public void updateAlarmType(final AlarmType type);

	public Alarm findAlarmById(final Long id);
	public List<AlarmDto> getAlarmById(final Long id);
	public List<Alarm> findAllAlarmsByTenantIds(List<String> tenantIds, String keywords);
	public List<Alarm> findAllCurrentAlarmByTenantIds(List<String> tenantIds, String keywords);
	public List<Alarm> findHistoryAlarm(List<String> tenantIds, String keywords);	
	public QueryResult<Alarm> findAlarmByTenantIdsPage(List<String> tenantIds, String keywords, Integer currentPage, Integer pageSize);
	/**
	 * Unlike findAlarmByTenantIdsPage, keywords come before tenantIds here.
	 */
	public QueryResult<Alarm> getCurrentAlarms(String keywords, List<String> tenantIds, Integer curPage, Integer pageSize, String sortField, Long startTime, Long endTime);
	public QueryResult<List<AlarmDto>> findCurrentAlarm(String keywords, List<String> tenantIds, Integer curPage, Integer pageSize);	
	/**
	 * Takes a userId where the neighbouring queries take keywords.
	 */
	public QueryResult<Alarm> getHistoryAlarms(String userId, List<String> tenantIds, Long startTime, Long endTime, Integer currentPage, Integer pageSize, String sortField);
	/**
	 * Overloads the list-returning findHistoryAlarm, adding a time range and paging and returning
	 * AlarmDto lists.
	 */
	public QueryResult<List<AlarmDto>> findHistoryAlarm(String keywords, List<String> tenantIds, Long startTime, Long endTime, Integer curPage, Integer pageSize);	
	public void disposeAlarm(final Long alarmId, final String Id);
	
	public QueryResult<Alarm> findAlarmMessage(final List<String> tenantIds,final String userId, Long startTime, Long endTime, Integer curPage, Integer pageSize, String sortField, String alarmDirection);
	
	/**
	 * The alarm type is passed by its code rather than an id, alongside a Long timestamp and a
	 * free-form params map.
	 */
	public void postAlarm(String alarmTypeCode, String codes, String source,
			Long timestamp, String message, Map<String, Object> params);
}

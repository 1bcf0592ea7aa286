/*
 * Holds the request paths of the alarm service, one constant per remote operation. AnsClient
 * appends each path to its configured endpoint to build the full URI. Every path starts with a
 * slash under /ans, so the endpoint value supplies only the scheme, host and any base path.
 */
package com.valdanix.platform.ans.constant;

/**
 * Contains only static final Strings and holds no state; callers refer to the fields directly and
 * never create an instance.
 */
public class Constant {

	public static final String COUNT_OF_ALARM_TYPE = "/ans/countOfAlarmType";
	
	public static final String FIND_ALL_ALARM_TYPE = "/ans/findAllAlarmType";
	
	public static final String FIND_ALARM_TYPE_BY_ID = "/ans/findAlarmTypeById";
	
	public static final String FIND_ALARM_TYPE_BY_CODE = "/ans/findAlarmTypeByCode";
	
	public static final String FIND_ALARM_TYPE_BY_CODES = "/ans/findAlarmTypeByCodes";
	
	public static final String FIND_ALARM_TYPE_BY_TENANT_IDS = "/ans/findAlarmTypeByTenantIds";
	
	public static final String ADD_ALARM_TYPE = "/ans/addAlarmType";
	
	public static final String ADD_ALARM_TYPES= "/ans/addAlarmTypes";
	
	public static final String REMOVE_ALARM_TYPE = "/ans/removeAlarmType";
	
	public static final String UPDATE_ALARM_TYPE = "/ans/updateAlarmType";
	
	/**
	 * FIND_ALARM_BY_ID and GET_ALARM_BY_ID are separate operations: AnsClient decodes the first
	 * into an untyped Result and the second into a list of AlarmDto.
	 */
	public static final String FIND_ALARM_BY_ID = "/ans/findAlarmById";
	
	public static final String GET_ALARM_BY_ID = "/ans/getAlarmById";
	
	public static final String FIND_ALL_ALARMS_BY_TENANT_IDS = "/ans/findAllAlarmsByTenantIds";
	
	public static final String FIND_ALL_CURRENT_ALARMS_BY_TENANT_IDS = "/ans/findAllCurrentAlarmsByTenantIds";
	
	public static final String FIND_ALL_HISTORY_ALARMS_BY_TENANT_IDS = "/ans/findAllHistoryAlarmsByTenantIds";
	
	public static final String FIND_HISTORY_ALARMS_BY_TENANT_IDS_PAGE = "/ans/findHistoryAlarmsByTenantIdsPage";
	
	public static final String GET_CURRENT_ALARMS = "/ans/getCurrentAlarms";
	
	public static final String FIND_CURRENT_ALARM = "/ans/findCurrentAlarm";

	public static final String GET_HISTORY_ALARMS = "/ans/getHistoryAlarms";
	
	public static final String FIND_HISTORY_ALARM = "/ans/findHistoryAlarm";
 
	public static final String POST_ALARM = "/ans/postAlarm";
	
	public static final String DISPOSE_ALARM = "/ans/disposeAlarm";
	
	public static final String FIND_ALARM_MESSAGE = "/ans/findAlarmMessage";
	
	/**
	 * Both delete paths are reached through overloads of AnsClient.deleteAlarm, picked by argument
	 * types: this one by id and tenant, the next by time window.
	 */
	public static final String DELETE_ALARM_BY_ID = "/ans/deleteAlarmById";
	
	public static final String DELETE_ALARM_BY_TIME = "/ans/deleteAlarmByTime";
	
	public static final String UPDATE_ALARM = "/ans/updateAlarm";
}

/*
 * Holds the request paths of the alarm management service, one constant per operation, grouped
 * into alarm resources, event alarm rules and threshold alarm rules; AmsClient appends each path
 * to the ams.endpoint value to form the request URI.
 */
package com.valdanix.platform.ams.constant;

public class Constant {
    /**
     * 告警数据源服务url
     */
    public static final String ADD_ALARM_RESOURCE="/ams/alarmResource/addAlarmResource";
    /**
     * AmsClient calls the delete, modify and find paths with GET and query parameters; only the
     * add paths receive a POST body.
     */
    public static final String DELETE_ALARM_RESOURCE_BY_ID="/ams/alarmResource/deleteAlarmResourceById";
    public static final String FIND_ALARM_RESOURCE_BY_ID="/ams/alarmResource/findAlarmResourceById";
    public static final String FIND_ALARM_RESOURCE="/ams/alarmResource/findAlarmResource";
    public static final String FIND_ALL_ALARM_RESOURCE="/ams/alarmResource/findAllAlarmResource";
    /**
     * Page paths take pageNum and pageSize, and the rule page paths also take code.
     */
    public static final String FIND_ALARM_RESOURCE_PAGE="/ams/alarmResource/findAlarmResourcePage";

    /**
     * 事件类告警规则服务url
     */
    public static final String ADD_EVENT_ALARM_RULE="/ams/eventAlarmRule/addEventAlarmRule";
    public static final String DELETE_EVENT_ALARM_RULE_BY_ID="/ams/eventAlarmRule/deleteEventAlarmRuleById";
    /**
     * Modify paths carry only the changed fields, as parameters.
     */
    public static final String MODIFY_EVENT_ALARM_RULE="/ams/eventAlarmRule/modifyEventAlarmRule";
    public static final String FIND_EVENT_ALARM_RULE_BY_ID="/ams/eventAlarmRule/findEventAlarmRuleById";
    public static final String FIND_EVENT_ALARM_RULE_PAGE="/ams/eventAlarmRule/findEventAlarmRulePage";

    /**
     * 计算阀值类告警规则服务url
     */
    public static final String ADD_THRESHOLD_ALARM_RULE="/ams/thresholdAlarmRule/addThresholdAlarmRule";
    public static final String DELETE_THRESHOLD_ALARM_RULE_BY_ID="/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById";
    public static final String MODIFY_THRESHOLD_ALARM_RULE="/ams/thresholdAlarmRule/modifyThresholdAlarmRule";
    public static final String FIND_THRESHOLD_ALARM_RULE_BY_ID="/ams/thresholdAlarmRule/findThresholdAlarmRuleById";
    public static final String FIND_THRESHOLD_ALARM_RULE_PAGE="/ams/thresholdAlarmRule/findThresholdAlarmRulePage";
}

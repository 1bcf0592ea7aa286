/*
 * Holds shared constants: wildcard codes for all devices and any factor, a Kafka consumer group
 * name, a decimal scale of 7, and a Redis key with its value separator. It also holds request
 * paths for the alarm resource, event rule and threshold rule services. Finally it holds a
 * prebuilt failure Result whose message is API_ERROR's message formatted with a circuit-breaker
 * text.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.dto.Result;
import com.valdanix.platform.error.ErrorCode;

/**
 * Every field is static and final. callbackResult is built once when the class loads, so every
 * caller gets the same Result instance rather than a fresh one.
 */
public class Constant {
	/**
	 * 所有设备标识
	 */
	public static final String DEVICE_CODE = "_ALL";
	/**
	 * 任意因子标识
	 */
	public static final String FACTOR_CODE = "_ANY";
	
	/**
	 * kafka消息队列默认的消费组
	 */
	public static final String KAFKA_GROUP = "AMS_REAL_TIME_DATA";
	
	/**
	 * 保留小数点位数
	 */
	public static final Integer SCALE = 7;
	
	/**
	 * 无数据上报事件key
	 */
	public static final String EVENT_NO_DATA_KEY = "ams:event:nodata";
	/**
	 * 值分割符
	 */
	public static final String REDIS_VALUE_SPLIT = ":";

    // Service paths (merged from the 014 SDK copy).
    /**
     * 告警数据源服务url
     */
    public static final String ADD_ALARM_RESOURCE="/ams/alarmResource/addAlarmResource";
    /**
     * Alarm resource service paths all sit under /ams/alarmResource/ and end in the operation
     * name; this group has find-all and plain find but no modify.
     */
    public static final String DELETE_ALARM_RESOURCE_BY_ID="/ams/alarmResource/deleteAlarmResourceById";
    public static final String FIND_ALARM_RESOURCE_BY_ID="/ams/alarmResource/findAlarmResourceById";
    public static final String FIND_ALARM_RESOURCE="/ams/alarmResource/findAlarmResource";
    public static final String FIND_ALL_ALARM_RESOURCE="/ams/alarmResource/findAllAlarmResource";
    public static final String FIND_ALARM_RESOURCE_PAGE="/ams/alarmResource/findAlarmResourcePage";

    /**
     * 事件类告警规则服务url
     */
    public static final String ADD_EVENT_ALARM_RULE="/ams/eventAlarmRule/addEventAlarmRule";
    /**
     * Event rule paths sit under /ams/eventAlarmRule/ and offer add, delete by id, modify, find by
     * id and paged find.
     */
    public static final String DELETE_EVENT_ALARM_RULE_BY_ID="/ams/eventAlarmRule/deleteEventAlarmRuleById";
    public static final String MODIFY_EVENT_ALARM_RULE="/ams/eventAlarmRule/modifyEventAlarmRule";
    public static final String FIND_EVENT_ALARM_RULE_BY_ID="/ams/eventAlarmRule/findEventAlarmRuleById";
    public static final String FIND_EVENT_ALARM_RULE_PAGE="/ams/eventAlarmRule/findEventAlarmRulePage";

    /**
     * 计算阀值类告警规则服务url
     */
    public static final String ADD_THRESHOLD_ALARM_RULE="/ams/thresholdAlarmRule/addThresholdAlarmRule";
    /**
     * Threshold rule paths mirror the event rule group with the same five operations under
     * /ams/thresholdAlarmRule/.
     */
    public static final String DELETE_THRESHOLD_ALARM_RULE_BY_ID="/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById";
    public static final String MODIFY_THRESHOLD_ALARM_RULE="/ams/thresholdAlarmRule/modifyThresholdAlarmRule";
    public static final String FIND_THRESHOLD_ALARM_RULE_BY_ID="/ams/thresholdAlarmRule/findThresholdAlarmRuleById";
    public static final String FIND_THRESHOLD_ALARM_RULE_PAGE="/ams/thresholdAlarmRule/findThresholdAlarmRulePage";

    // Feign fallback reply (merged from the 017 copy).

    public static final Result callbackResult = Result.newFaild(ErrorCode.API_ERROR.getCode(), String.format(ErrorCode.API_ERROR.getMessage(), "触发熔断"));
}

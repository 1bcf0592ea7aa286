package com.valdanix.platform.ams.constant;

/**
 * Shared literals; each value is compared as an exact string or number, so editing one changes
 * every place that matches against it.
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
}

/*
 * Shared integer limits for position counts and page sizes, held as implicitly public static final
 * fields of an interface.
 */
package com.valdanix.platform.gpsdata.constant;

/**
 * 静态变量
 */
public interface Constants {
	
	/**
	 * 超大数据量，一般用于取最大值
	 */
	int OOM_COUNT_POSITION=50000;
	
	
	/**
	 * 一天单辆车的最大条数
	 */
	int MAX_COUNT_PER_DEVICE_DAY=20000;
	
	
	int PAGE_SIZE_MAX=10000;
	
}

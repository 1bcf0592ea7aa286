/*
 * Lists the time granularities that summaries are kept at, each with an integer code. The codes
 * have gaps: MONTH is 7 and YEAR is 9. So getType(int) rejects 6 and 8 with UnknownTypeException,
 * just like any other code that is not listed.
 */
package com.valdanix.platform.dsms.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

/**
 * 汇总时间间隔
 */
public enum TimeIntervalType {
    /**
     * 分钟
     */
    MIN(1),
    /**
     * 10分钟
     */
    MIN10(2),
    /**
     * 30分钟
     */
    MIN30(3),
    /**
     * 小时
     */
    HOUR(4),
    /**
     * 天
     */
    DAY(5),
    /**
     * 月
     */
    MONTH(7),
    /**
     * 年
     */
    YEAR(9);
    
    private int value;
    
    private TimeIntervalType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return this.value;
    }
    
    /**
     * Scans values() in order: for example 4 returns HOUR, while 0 throws UnknownTypeException.
     */
    public static TimeIntervalType getType(int value) throws UnknownTypeException {
        for (TimeIntervalType type : TimeIntervalType.values()) {
            if (type.value == value) return type;
        }
        throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, value);
    }
    
    /**
     * 通过类型字符串获取枚举
     * @param name 类型
     * @return 枚举
     * @throws UnknownTypeException
     */
    public static TimeIntervalType getType(String name) throws UnknownTypeException {
        for (TimeIntervalType type : TimeIntervalType.values()) {
            // The name must match the constant exactly and case-sensitively, so "MIN10" resolves
            // but "min10" throws.
            if (type.name().equals(name)) return type;
        }
        throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, name);
    }    
}

/*
 * Maps each summary kind to a fixed integer code and back, so a stored or sent code or name can be
 * turned into the enum. Both lookups scan values() in order and throw UnknownTypeException with
 * ErrorCode.UNKNOWN_TYPE when nothing matches, so callers never get null.
 */
package com.valdanix.platform.dsms.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

/**
 * 汇总类型
 */
public enum SummaryType {
    /**
     * 求和
     */
    SUM(0),
    /**
     * 平均值
     */
    AVG(1),
    /**
     * 累积
     */
    ACC(2),
    /**
     * 最小值
     */
    MIN(3),
    /**
     * 最大值
     */
    MAX(4);
    
    /**
     * Codes run 0 to 4 in declaration order; only getType(int) reads this, as there is no getter.
     */
    private int value;
    
    private SummaryType(int value) {
        this.value = value;
    }
    
    /**
     * 通过数字获取枚举
     * @param value 类型
     * @return 枚举
     * @throws UnknownTypeException
     */
    public static SummaryType getType(int value) throws UnknownTypeException {
        for (SummaryType type : SummaryType.values()) {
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
    public static SummaryType getType(String name) throws UnknownTypeException {
        for (SummaryType type : SummaryType.values()) {
            // The name must match the constant exactly and case-sensitively, so "sum" or a null
            // name finds nothing and throws.
            if (type.name().equals(name)) return type;
        }
        throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, name);
    }    
}

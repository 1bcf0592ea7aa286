/*
 * Enumerates the sources of a factor's value (real-time, filled in, fixed), each with a code and a
 * Chinese label, plus a lookup from code to label.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

/**
 * 因子值类型枚举
 */
public enum FactorValueTypeEnum {
    // 实时值
    REAL_TIME("REAL_TIME", "实时值"),
    // 填报值
    FILL_IN("FILL_IN", "填报值"),
    // 固定值
    FIXED("FIXED", "固定值");

    private String key;

    private String value;

    FactorValueTypeEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns null rather than throwing for null, empty or unmatched codes, so callers must handle
     * a missing label. Matching is exact; for example "FIXED" yields 固定值.
     */
    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        for (FactorValueTypeEnum d : values()) {
            if (d.getKey().equals(key)) {
                return d.getValue();
            }
        }

        return null;
    }
}

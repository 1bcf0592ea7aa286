/*
 * Defines the summary modes for interval data and maps stored codes to Chinese labels through a
 * static lookup.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

/**
 * 汇总模式枚举
 */
public enum SummaryModelEnum {
    // 时间段平均数
    AVG("AVG_INTERVAL", "时间段平均数"),
    // 时间段求和
    ACC_HISTORY("SUM_INTERVAL", "时间段求和"),

    /**
     * Unlike the two constants above, this constant's key is the same as its name.
     */
    ACC_INTERVAL("ACC_INTERVAL", "时间段累加");

    private String key;

    private String value;

    SummaryModelEnum(String key, String value) {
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
     * Matches on the key, not the constant name, and for AVG and ACC_HISTORY the two differ.
     * ACC_HISTORY is stored as "SUM_INTERVAL", so passing "ACC_HISTORY" returns null, as do null
     * and empty input.
     */
    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        for (SummaryModelEnum d : values()) {
            if (d.getKey().equals(key)) {
                return d.getValue();
            }
        }

        return null;
    }
}

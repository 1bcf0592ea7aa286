/*
 * Lists the accumulation time intervals, from one minute up to a year. Each has a code equal to
 * its constant name and a Chinese label, and a static lookup resolves codes to labels.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

/**
 * 累加时间间隔枚举
 */
public enum TimeIntervalEnum {
    // 分钟
    MINUTE("MINUTE", "分钟"),
    // 10分钟
    MINUTE10("MINUTE10", "10分钟"),
    // 15分钟
    MINUTE15("MINUTE15", "15分钟"),
    // 半小时
    HOUR_HALF("HOUR_HALF", "半小时"),
    // 一小时
    HOUR("HOUR", "一小时"),
    // 天
    DAY("DAY", "天"),
    // 星期
    WEEK("WEEK", "星期"),
    // 月
    MONTH("MONTH", "月"),
    // 年
    YEAR("YEAR", "年");

    private String key;

    private String value;

    TimeIntervalEnum(String key, String value) {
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
     * Searches the nine constants one by one and returns the label for an exact key match, such as
     * "HOUR_HALF" giving 半小时. Null, empty or unrecognised keys like "MINUTE30" give null.
     */
    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        for (TimeIntervalEnum d : values()) {
            if (d.getKey().equals(key)) {
                return d.getValue();
            }
        }

        return null;
    }
}

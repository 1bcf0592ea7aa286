/*
 * Defines alarm periods with integer codes 1 to 4 for hour, day, month and year, plus a lookup
 * from code to Chinese label.
 */
package com.valdanix.platform.dis.enums;

/**
 * 告警周期枚举
 */
public enum WaringTimeEnum {
    // 小时
    HOUR(1, "小时"),

    // 日
    DAY(2, "天"),

    // 月
    MONTH(3, "月"),
    // 年
    YEAR(4, "年");

    private Integer key;

    private String value;

    WaringTimeEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null code returns null at once. A code that none of the listed constants holds, such as 5,
     * also ends with null.
     */
    public static String getValue(Integer key) {
        if (null == key) {
            return null;
        }

        for (WaringTimeEnum d : values()) {
            if (d.getKey()==key) {
                return d.getValue();
            }
        }

        return null;
    }
}

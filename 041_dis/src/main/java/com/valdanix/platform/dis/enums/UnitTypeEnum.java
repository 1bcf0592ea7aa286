/*
 * Classifies measurement units by kind (length, area, volume, time). Each constant stores a short
 * code and a Chinese label, and a static lookup turns a code into its label.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

/**
 * 单位类型枚举
 */
public enum UnitTypeEnum {
    // 长度
    UNIT_LENGTH("LENGTH", "长度"),
    // 面积
    UNIT_AREA("AREA", "面积"),
    // 体积
    UNIT_VOLUME("VOLUME", "体积"),
    // 时间
    UNIT_TIME("TIME", "时间");

    private String key;

    private String value;

    UnitTypeEnum(String key, String value) {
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
     * Keys drop the UNIT_ prefix of the constant names, so "AREA" returns 面积 while "UNIT_AREA"
     * returns null. Null and empty keys also return null.
     */
    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        for (UnitTypeEnum d : values()) {
            if (d.getKey().equals(key)) {
                return d.getValue();
            }
        }

        return null;
    }
}

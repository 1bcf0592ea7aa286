/*
 * Lists the scopes an alarm can cover. Each scope pairs a stored code with a Chinese display
 * label, and a static lookup turns a code into its label.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

/**
 * 报警范围枚举
 */
public enum AlarmScopeEnum {
    // 单个因子
    FACTOR("FACTOR", "单个因子"),
    // 因子类型
    FACTOR_TYPE("FACTOR_TYPE", "因子类型"),
    // 自定义计算
    FACTOR_COMPUTE("FACTOR_COMPUTE", "自定义计算类型"),

    // 设备类型因子
    DEVICE_FACTOR("DEVICE_FACTOR", "设备类型因子");

    private String key;

    private String value;

    AlarmScopeEnum(String key, String value) {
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
     * Matches keys exactly and case-sensitively. Null, empty or unknown input returns null; for
     * example "FACTOR_TYPE" gives 因子类型 and "factor" gives null.
     */
    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        for (AlarmScopeEnum d : values()) {
            if (d.getKey().equals(key)) {
                return d.getValue();
            }
        }

        return null;
    }
}

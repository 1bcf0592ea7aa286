package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

/**
 * Direction of an alarm or warning threshold: the value is above (MORE) or below (LESS) it.
 */
public enum MoreOrLessEnum {
    MORE("MORE", "大于"),
    LESS("LESS", "小于");

    private String key;

    private String value;

    MoreOrLessEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        for (MoreOrLessEnum e : values()) {
            if (e.getKey().equals(key)) {
                return e.getValue();
            }
        }
        return null;
    }
}

/*
 * Names the kinds of data used to judge a device's status (image, audio, manual, other). Each
 * pairs a code with a Chinese label, and a static lookup turns a code into its label.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

/**
 * 状态判断数据类型
 */
public enum StatusJudgmentDataEnum {
    // 图像
    IMAGE("IMAGE", "图像"),
    // 音频
    AUDIO("AUDIO", "音频"),
    // 人工
    MANUAL("MANUAL", "人工判断"),
    // 其他
    OTHER("OTHER", "其他方式");

    private String key;

    private String value;

    StatusJudgmentDataEnum(String key, String value) {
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
     * Scans the constants in declaration order and returns the first label whose key equals the
     * input. Null, empty or unknown codes give null.
     */
    public static String getValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        for (StatusJudgmentDataEnum d : values()) {
            if (d.getKey().equals(key)) {
                return d.getValue();
            }
        }

        return null;
    }
}

/*
 * Maps the stored integer codes and Chinese display names of alarm rule categories to enum
 * constants: code 1 is the event alarm and code 2 is the threshold alarm.
 */
package com.valdanix.platform.ams.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.UnknownTypeException;

/**
 * @function 报警规则分类
 */
public enum AlarmRuleTypeEnum {
    EVENT_ALARM(1,"事件报警"),
    THRESHOLD_ALARM(2,"阈值报警");

    private Integer value;
    private String name;


    private AlarmRuleTypeEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans every constant with equals, so a null or unmatched code such as 3 ends in
     * UnknownTypeException carrying the rejected value.
     */
    public static AlarmRuleTypeEnum getType(Integer value) throws UnknownTypeException {
        for (AlarmRuleTypeEnum t : values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }
        throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{value});
    }

    /**
     * Names must match the display text exactly.
     */
    public static AlarmRuleTypeEnum getType(String name) throws UnknownTypeException {
        for (AlarmRuleTypeEnum t : values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        throw new UnknownTypeException(ErrorCode.UNKNOWN_TYPE, new Object[]{name});
    }
}

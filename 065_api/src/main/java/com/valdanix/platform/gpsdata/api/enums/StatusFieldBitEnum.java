/*
 * Maps bit offsets within a status value to the names of the flags stored there. Offsets 0 to 4
 * carry the valid, GPS-valid, ignition, fire and GPS-alarm flags, and offsets 8 to 15 carry eight
 * switch inputs. No constant is defined for offsets 5 to 7.
 */
package com.valdanix.platform.gpsdata.api.enums;

/**
 * @Description: status位字段的枚举
 *
 */
public enum StatusFieldBitEnum {

    VALID_OFFSET(0, "valid"),

    GPS_VALID_OFFSET(1, "gpsValid"),

    IGNITION_STATUS_OFFSET(2, "ignitionStatus"),

    FIRE_STATUS_OFFSET(3, "fireStatus"),

    GPS_ALARM_OFFSET(4, "gpsAlarm"),

    SWITCHING0_OFFSET(8, "switching0"),

    SWITCHING1_OFFSET(9, "switching1"),

    SWITCHING2_OFFSET(10, "switching2"),

    SWITCHING3_OFFSET(11, "switching3"),

    SWITCHING4_OFFSET(12, "switching4"),

    SWITCHING5_OFFSET(13, "switching5"),

    SWITCHING6_OFFSET(14, "switching6"),

    SWITCHING7_OFFSET(15, "switching7");

    private final Integer key;

    private final String value;

    StatusFieldBitEnum(Integer key, String value) {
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
     * Scans the constants linearly. A null key or an offset with no constant falls back to
     * "valid", so getValueByKey(6) returns the same name as getValueByKey(0).
     */
    public static String getValueByKey(Integer key) {
        if (null != key) {
            for (StatusFieldBitEnum e : StatusFieldBitEnum.values()) {
                if (e.getKey().equals(key)) {
                    return e.getValue();
                }
            }
        }
        return VALID_OFFSET.value;
    }

}

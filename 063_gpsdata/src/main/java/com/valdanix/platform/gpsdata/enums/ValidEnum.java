/*
 * Pairs each status flag name with a numeric offset and finds either one from the other by a
 * linear scan over the constants. If nothing matches, it falls back to the VALID_OFFSET entry.
 */
package com.valdanix.platform.gpsdata.enums;

import org.apache.commons.lang3.StringUtils;

public enum ValidEnum {
	VALID_OFFSET(0, "valid"),
    GPS_VALID_OFFSET(1, "gpsValid"),
    IGNITION_STATUS_OFFSET(2, "ignitionStatus"),
    FIRE_STATUS_OFFSET(3, "fireStatus"),
    GPS_ALARM_OFFSET(4, "gpsAlarm"),
    /**
     * The offsets jump from 4 to 8, so keys 5, 6 and 7 have no entry.
     */
    SWITCHING0_OFFSET(8, "switching0"),
    SWITCHING1_OFFSET(9, "switching1"),
    SWITCHING2_OFFSET(10, "switching2"),
    SWITCHING3_OFFSET(11, "switching3"),
    SWITCHING4_OFFSET(12, "switching4"),
    SWITCHING5_OFFSET(13, "switching5"),
    SWITCHING6_OFFSET(14, "switching6"),
    SWITCHING7_OFFSET(15, "switching7");
    // 成员变量
    private final Integer key;
    private final String value;
    // 构造方法
    private ValidEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }
    // 普通方法
    public Integer getKey() {
        return this.key;
    }
    public String getValue() {
        return this.value;
    }
    public static String getValueByKey(Integer key) {
        if (null != key) {
        	for (ValidEnum e : ValidEnum.values()) {
        		// equals compares the Integer values, which == would not do reliably for boxed
        		// numbers.
        		if (e.getKey().equals(key)) {
        			return e.getValue();
        		}
        	}
        }
        // A null or unknown key, say 6, yields "valid", the same result as a real lookup of key 0.
        return VALID_OFFSET.value;
    }
    public static Integer getKeyByValue(String value) {
        if (!StringUtils.isEmpty(value)) {
    		for (ValidEnum e : ValidEnum.values()) {
    			if (e.getValue().equals(value)) {
    				return e.getKey();
    			}
    		}
        }
        // In the same way, a null, empty or unknown name returns 0.
        return VALID_OFFSET.key;
    }
}

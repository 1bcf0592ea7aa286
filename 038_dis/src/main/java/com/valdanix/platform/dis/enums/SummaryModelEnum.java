/*
 * Maps summary mode codes to display labels. Lookup goes by key, not constant name, and the two
 * can differ. getValue("SUM_INTERVAL") returns ACC_HISTORY's label, while getValue("ACC_HISTORY")
 * returns null.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

public enum SummaryModelEnum {
    NO("NO_INTERVAL", "无"),
    AVG("AVG_INTERVAL", "时间段平均数"),
    ACC_HISTORY("SUM_INTERVAL", "时间段求和"),
    ACC_INTERVAL("ACC_INTERVAL", "时间段求差值");


    private SummaryModelEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static String getValue(String code) {
        // A null or empty code returns null at once. Codes are compared case-sensitively with
        // equals, so "avg_interval" also ends in null.
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        for (SummaryModelEnum findType : SummaryModelEnum.values()) {
            if (findType.getKey().equals(code)) {
                return findType.getValue();
            }
        }
        return null;
    }
}

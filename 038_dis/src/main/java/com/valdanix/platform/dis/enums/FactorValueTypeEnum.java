/*
 * Maps factor value type codes (real-time, filled-in, fixed, computed) to display labels. The
 * static getValue(String) returns the label of the constant whose key equals the code exactly.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

public enum FactorValueTypeEnum {
    REAL_TIME("REAL_TIME", "实时值"),
    FILL_IN("FILL_IN", "填报值"),
    FIXED("FIXED", "固定值"),
    COMPUTER("COMPUTER", "计算值");


    private FactorValueTypeEnum(String key, String value) {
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
        // Returns null for a null or empty code, and also when no key matches. For example,
        // getValue("FIXED") returns FIXED's label and getValue("fixed") returns null.
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        for (FactorValueTypeEnum findType : FactorValueTypeEnum.values()) {
            if (findType.getKey().equals(code)) {
                return findType.getValue();
            }
        }
        return null;
    }
}

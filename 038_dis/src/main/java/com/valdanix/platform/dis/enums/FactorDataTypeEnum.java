/*
 * Maps factor data type codes to display labels. The static getValue(String) overload walks all
 * three constants and returns the label of the first one whose key equals the code,
 * case-sensitively.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

public enum FactorDataTypeEnum {
    LONG("Long", "Long类型"),
    DOUBLE("Double", "Double类型"),
    STRING("String", "String类型");

    private FactorDataTypeEnum(String key, String value) {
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
        // A null or empty code returns null without scanning. An unmatched code such as "double"
        // also falls through to null.
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        for (FactorDataTypeEnum findType : FactorDataTypeEnum.values()) {
            if (findType.getKey().equals(code)) {
                return findType.getValue();
            }
        }
        return null;
    }
}

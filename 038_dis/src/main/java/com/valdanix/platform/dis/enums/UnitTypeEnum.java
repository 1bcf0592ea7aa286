/*
 * Maps unit type codes (length, area, volume, time) to display labels. The keys drop the UNIT_
 * prefix of the constant names, so getValue("AREA") finds UNIT_AREA's label while
 * getValue("UNIT_AREA") returns null.
 */
package com.valdanix.platform.dis.enums;

import org.springframework.util.StringUtils;

public enum UnitTypeEnum {
    UNIT_LENGTH("LENGTH", "长度"),
    UNIT_AREA("AREA", "面积"),
    UNIT_VOLUME("VOLUME", "体积"),
    UNIT_TIME("TIME", "时间");

    private UnitTypeEnum(String key, String value) {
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
        // A null or empty code returns null without scanning.
        if (StringUtils.isEmpty(code)) {
            return null;
        }
        for (UnitTypeEnum findType : UnitTypeEnum.values()) {
            if (findType.getKey().equals(code)) {
                return findType.getValue();
            }
        }
        return null;
    }
}

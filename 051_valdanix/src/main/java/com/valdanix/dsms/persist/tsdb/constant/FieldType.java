/*
 * Names the three summary statistics stored beside a factor value, and resolves a name to one
 * case-insensitively, throwing NotFoundException with UNKNOWN_TYPE when no constant matches.
 */
package com.valdanix.dsms.persist.tsdb.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.NotFoundException;

public enum FieldType {

    MAX,

    MIN,

    COUNT;

    public static FieldType getType(String name) {
        for (FieldType fieldType : FieldType.values()) {
            if (fieldType.name().equalsIgnoreCase(name)) {
                return fieldType;
            }
        }
        throw new NotFoundException(ErrorCode.UNKNOWN_TYPE,"fieldType:"+name);
    }


}

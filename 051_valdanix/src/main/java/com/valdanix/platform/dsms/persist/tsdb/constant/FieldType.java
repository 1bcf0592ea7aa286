/*
 * Names the summary statistics stored beside each factor value; getType matches a name ignoring
 * case and throws NotFoundException(UNKNOWN_TYPE) when nothing matches, null included.
 */
package com.valdanix.platform.dsms.persist.tsdb.constant;

import com.valdanix.platform.error.ErrorCode;
import com.valdanix.platform.exception.NotFoundException;

public enum FieldType {

    MAX, MIN, COUNT;

    public static FieldType getType(String name) {
        for (FieldType type : FieldType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new NotFoundException(ErrorCode.UNKNOWN_TYPE, "fieldType:" + name);
    }
}

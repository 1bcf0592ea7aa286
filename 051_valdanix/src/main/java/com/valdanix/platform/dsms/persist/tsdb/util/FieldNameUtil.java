/*
 * Builds a field name by joining a factor code and a FieldType name with "_", and reads the type
 * back from the last segment.
 */
package com.valdanix.platform.dsms.persist.tsdb.util;

import com.google.common.base.Joiner;
import com.valdanix.platform.dsms.persist.tsdb.constant.FieldType;
import com.valdanix.platform.exception.NotFoundException;

public class FieldNameUtil {

    private static final String SPLIT = "_";

    public static String getFieldName(String factorCode, FieldType type) {
        return Joiner.on(SPLIT).join(factorCode, type.name());
    }

    public static FieldType getType(String fieldName) {
        String[] tmp = fieldName.split(SPLIT);
        // Only the last segment counts, so "a_b_X" gives "X" even when the factor code has
        // underscores.
        String typeName = tmp[tmp.length - 1];
        try {
            return FieldType.getType(typeName);
        } catch (NotFoundException e){
            // Unknown type names give null instead of an exception.
            return null;
        }

    }
}

package com.valdanix.platform.dsms.util;

import java.math.BigDecimal;

/**
 * Turns a factor value of any JSON type into a number for summaries.
 */
public class NumberUtil {

    /**
     * A number gives its double value, a numeric string its parsed value; null, booleans, other
     * strings and objects give null.
     */
    public static Double doubleConvert(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return new BigDecimal(((String) value).trim()).doubleValue();
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}

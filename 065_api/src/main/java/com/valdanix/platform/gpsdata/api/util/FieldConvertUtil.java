/*
 * Provides static helpers shared by the converter subclasses. put leaves null and blank values out
 * of the map entirely. The to* readers parse a stored value through its string form, and they turn
 * null or blank into zero.
 */
package com.valdanix.platform.gpsdata.api.util;

import java.util.Map;

public abstract class FieldConvertUtil {
    ///////////////
    //defaults
    ///////////////
    static void put(Map<String,Object> obj,String alias,Object value){
        if (null == value) return;
        // The test is on the string form, so whitespace-only strings are dropped, while 0 and
        // false are still stored.
        String valStr = String.valueOf(value);
        if(isBlank(valStr)) return;
        obj.put(alias, value);
    }

    static String string(Object value){
        if(null == value) return null;
        return String.valueOf(value);
    }

    static Long toLong(Object value){
        if(null == value) return 0L;
        if(isBlank(String.valueOf(value))) return 0L;
        // A string that is not a valid long, such as "12.5", throws NumberFormatException.
        // toInteger and toFloat fail in the same way.
        return Long.valueOf(String.valueOf(value));
    }

    static Integer toInteger(Object value){
        if(null == value) return 0;
        if(isBlank(String.valueOf(value))) return 0;
        return Integer.valueOf(String.valueOf(value));
    }

    static Float toFloat(Object value){
        if(null == value) return 0.0f;
        if(isBlank(String.valueOf(value))) return 0.0f;
        return Float.valueOf(String.valueOf(value));
    }

    static double toDouble(Object value){
        if(null == value) return 0.0;
        if(isBlank(String.valueOf(value))) return 0.0;
        return Double.valueOf(String.valueOf(value));
    }

    static boolean isBlank(String value) {
        //StringUtils.isBlank
        if(null == value || value.length() == 0){
            return true;
        }
        // trim removes characters up to and including the space, so tabs and newlines also count
        // as blank.
        if(value.trim().length() == 0){
            return true;
        }
        return false;
    }
}

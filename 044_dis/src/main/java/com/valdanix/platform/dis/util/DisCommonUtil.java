package com.valdanix.platform.dis.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

/**
 * Id list helpers of the DIS services: drop empty ids and repeats before an IN query.
 */
public class DisCommonUtil {

    /**
     * The ids without nulls and repeats, in their first order; an empty list for null.
     */
    public static List<Long> getCleanIds(List<Long> ids) {
        List<Long> returnValue = new ArrayList<Long>();
        if (ids == null) {
            return returnValue;
        }
        for (Long id : ids) {
            if (id != null && !returnValue.contains(id)) {
                returnValue.add(id);
            }
        }
        return returnValue;
    }

    /**
     * The ids without null or empty strings and repeats, in their first order; an empty list for null.
     */
    public static List<String> getCleanIds_Str(List<String> ids) {
        List<String> returnValue = new ArrayList<String>();
        if (ids == null) {
            return returnValue;
        }
        for (String id : ids) {
            if (!StringUtils.isEmpty(id) && !returnValue.contains(id)) {
                returnValue.add(id);
            }
        }
        return returnValue;
    }
}

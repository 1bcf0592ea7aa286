/*
 * Builds names by joining the prefix d, a name and an optional id with underscores:
 * getName("temp", 5L) gives d_temp_5.
 */
package com.valdanix.platform.dss.util;

import com.google.common.base.Joiner;

public class NameUtil {

    private static String SPIT = "_";
    private static String PREFIX = "d";

    public static String getName(String name){
        return Joiner.on(SPIT).join(PREFIX, name);
    }

    /**
     * A null name or id makes the Joiner throw NullPointerException.
     */
    public static String getName(String name, Long id){
        return Joiner.on(SPIT).join(PREFIX, name, id);
    }
}

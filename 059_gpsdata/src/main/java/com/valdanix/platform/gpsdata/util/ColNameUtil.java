/*
 * Builds MongoDB collection names for raw GPS data, all starting with "raw_data_true" and
 * optionally followed by a year-month suffix from DateUtil or from the caller.
 */
package com.valdanix.platform.gpsdata.util;

import com.valdanix.platform.gpsdata.api.util.DateUtil;

public class ColNameUtil {

    public static final String GPS_COLLECTION_PREFIX = "raw_data_";

    private static final String gpsValidTrue = GPS_COLLECTION_PREFIX + "true";

    public static String getColName(){
        String colName= gpsValidTrue;
        return colName;
    }


    public static String getColName( Long time){
        String colName = gpsValidTrue ;
        return colName +DateUtil.getYearMonth(time);
    }


    public static String getColName(String yearMonth){
        String colName =gpsValidTrue;
        return colName+yearMonth;
    }


    /**
     * True for any name beginning with that prefix, monthly ones included; a null name throws
     * NullPointerException.
     */
    public static boolean isGpsValid(String colName){
        return colName.startsWith(gpsValidTrue);
    }
}

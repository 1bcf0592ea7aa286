/*
 * Builds MongoDB collection names for valid position data by appending a DateUtil year-month
 * string to the raw_data_true prefix, and tests whether a name carries that prefix.
 */
package com.valdanix.platform.gpsdata.mongo.util;

import com.valdanix.platform.gpsdata.util.DateUtil;

/**
 *  mongodb 特有的 ,获取集合名称的工具类
 */
public class ColNameUtil {

    /**
     * 拆两个表使用前缀
     */
    public static final String GPS_COLLECTION_PREFIX = "raw_data_";

    /**
     * 有效数据
     */
    private static final String gpsValidTrue= "raw_data_true";

    public static String getColName(){
        return gpsValidTrue;
    }
    public static String getColName(Long time) {
        return gpsValidTrue + DateUtil.getYearMonth(time);
    }
    public static String getColName(String yearMonth) {
        return gpsValidTrue + yearMonth;
    }

    /**
     * Month collections share the prefix, so their names also match here.
     */
    public static boolean isGpsValid(String colName){
        return colName.startsWith(gpsValidTrue);
    }
}

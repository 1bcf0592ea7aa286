package com.valdanix.platform.dsms.util;

import com.google.common.base.Joiner;
import com.valdanix.platform.dsms.constant.TimeIntervalType;

/**
 * 存储相关命名
 */
public class NameUtil {
    /*替换的分隔符*/
    private static String SPIT = "_";
    /*前缀*/
    private static String PREFIX = "d";
    
    /**
     * 生成表名
     * @param name 名称
     * @param type 时间间隔类型
     * @return 表名
     */
    public static String getCollectionName(String name, int type){
        // The enum is joined by its name, e.g. ("x", 4) gives "d_x_HOUR". An unknown type throws
        // UnknownTypeException.
        return Joiner.on(SPIT).join(PREFIX, name, TimeIntervalType.getType(type));
    }
    
    /**
     * 生成指标名称
     * @param name 名称
     * @param type 时间间隔类型
     * @param id 标识
     * @return 指标名称
     */
    public static String getMetricName(String name, int type, Long id){
        // Joiner rejects null parts, so a null id throws NullPointerException. ("x", 1, 7L) gives
        // "d_x_MIN_7".
        return Joiner.on(SPIT).join(PREFIX, name, TimeIntervalType.getType(type), id);
    }
}

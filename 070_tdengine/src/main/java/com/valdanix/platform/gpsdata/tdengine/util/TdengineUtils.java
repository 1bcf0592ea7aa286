package com.valdanix.platform.gpsdata.tdengine.util;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.function.Function;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TdengineUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(TdengineUtils.class);

    public static final String SUPER_TABLE_NAME = "gps_data";

    private static final char DOT = '.';
    private static final char UNDERLINE = '_';


    /**
     * The time must be positive and strictly later than now minus dbKeepMinutes. With 60 minutes
     * the cutoff is now minus 3,600,000 ms, and future times pass.
     */
    private static boolean isValidTime(long dbKeepMinutes, Long time) {
        return time != null && time > 0 && time > System.currentTimeMillis() - dbKeepMinutes * 60 * 1000;
    }

    /**
     * true 有效时间
     * false 无效时间 为大于 dbKeepMinutes分钟之前的 历史数据 或 为 空
     */
    public static <T> boolean isValidTime(long dbKeepMinutes, T data, Function<T, Long> timeExtractor) {
        // A null time is logged as null, because formatting it would fail.
        Long time = timeExtractor.apply(data);
        if (!isValidTime(dbKeepMinutes, time)) {
            LOGGER.warn("invalid time for tdengine save. time:{} data:{}",
                    time == null ? null : DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.format(time), JSON.toJSONString(data));
            return false;
        }
        return true;
    }

    public static <T> List<T> getListOfValidTime(long dbKeepMinutes, List<T> dataList, Function<T, Long> timeExtractor) {
        // A null or empty list is returned as is, so null stays null.
        if (CollectionUtils.isEmpty(dataList)) {
            return dataList;
        }

        // Each dropped element is logged once. Stream.toList returns an unmodifiable list.
        return dataList.stream()
                .filter(data -> isValidTime(dbKeepMinutes, data, timeExtractor))
                .toList();
    }

    public static String getTableName(String modelGuid) {
        return getTableName(modelGuid, true);
    }

    /**
     * Names made only of ASCII letters, digits and underscores are lowercased and left unquoted.
     * Any other name keeps its case, loses its dots and backquotes and gets backquotes when requested. For
     * example, "gps_AB1" gives t_gps_ab1 and "gps_a.b-c" gives `t_gps_ab-c`.
     */
    private static String getTableName(String modelGuid, boolean addBackquote) {
        String tableName = "t_" + modelGuid;
        StringBuilder[] tableNameArr = getTableNames(tableName);
        StringBuilder sb = tableNameArr[0];
        StringBuilder sbZhuanYi = tableNameArr[1];
        // 表名只含字母、数字、下划线时直接转小写
        if (tableName.equals(sb.toString())) {
            return tableName.toLowerCase();
        }
        return addBackquote ? "`" + sbZhuanYi.toString() + "`" : sbZhuanYi.toString();
    }


    /**
     * Index 0 keeps only permitted characters, so it equals the input exactly when nothing else
     * occurs. Index 1 keeps everything except dots and backquotes.
     */
    private static StringBuilder[] getTableNames(String tableName) {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbZhuanYi = new StringBuilder();
        int length = tableName.length();
        for (int i = 0; i < length; i++) {
            char c = tableName.charAt(i);
            if (isLetter26(c) || isDigit(c) || c == UNDERLINE) { //c 为字母, 数字，下划线
                sb.append(c);
            }
            // 去掉点号和反引号
            if (c != DOT && c != '`') {
                sbZhuanYi.append(c);
            }
        }

        return new StringBuilder[]{sb, sbZhuanYi};
    }

    /**
     * 判断字符c是否为字母(a-z或A-Z)
     */
    private static boolean isLetter26(char c) {
        // ASCII only: any other letter sends the name down the backquoted path.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    //判断是否为数字
    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

}

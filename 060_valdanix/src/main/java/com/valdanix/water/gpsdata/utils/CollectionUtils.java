/*
 * Derives MongoDB collection names for GPS records, one collection per calendar month named
 * raw_data_ plus the yyyyMM text from DateUtils, and lists every monthly collection that a time
 * range touches.
 */
package com.valdanix.water.gpsdata.utils;

import com.valdanix.water.gpsdata.mongo.MongoGpsData;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public abstract class CollectionUtils {

    public static final String GPS_COLLECTION_RAW = "raw_data";

    public static final String GPS_COLLECTION_PREFIX = GPS_COLLECTION_RAW + "_";

    /**
     * 根据传入时间获取mongo集合名称
     */
    public static String getCollectionName(long timestamp) {
        // The timestamp is epoch milliseconds, and its month is taken in the default time zone
        // that DateUtils formats with.
        return GPS_COLLECTION_PREFIX + DateUtils.yearMonth(timestamp);
    }


    /**
     * 根据传入时间获取mongo集合名称
     */
    public static String getCollectionName(Date date) {
        long timestamp = date.getTime();
        return getCollectionName(timestamp);
    }

    /**
     * 根据GpsData时间获取mongo集合名称
     */
    public static <S extends MongoGpsData> String getCollectionName(S entity) {
        // A null gps time fails in the Date overload when getTime is called.
        Date gpsTime = entity.getGpsTime();
        return getCollectionName(gpsTime);
    }

    /**
     * 从开始时间起按月获取mongo集合名称，直到不早于结束时间
     */
    public static List<String> collectionSpans(Date start, Date end) {
        List<String> collections = new LinkedList<>();
        Date tmp = org.apache.commons.lang3.time.DateUtils.truncate(start, Calendar.MONTH);
        // The do-while always adds at least one name, even when end is not after start. An end
        // falling exactly on a month's first day leaves that month out, because before is strict.
        // For example, a start in mid-month M and an end on day 10 of month M+2 yields M, M+1,
        // M+2.
        do {
            String collectionName = getCollectionName(tmp);
            collections.add(collectionName);
            // Steps from the first day of the previous month, so each month in the range is
            // reached.
            tmp = org.apache.commons.lang3.time.DateUtils.addMonths(tmp, 1);
        } while (tmp.before(end));
        return collections;
    }
}

package com.valdanix.platform.gpsdata.mongo.dao.api;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 生成query和count的query方法
 */
public interface IOriginalQueryAndCountFactory {
    /**
     * 原始表的query
     * @param startTime
     * @param endTime
     * @param deviceId
     * @param pageNum
     * @param pageSize
     * @param direction
     * @return
     */
    Query newQuery(long startTime, long endTime, String deviceId, int pageNum, int pageSize, Sort.Direction direction);

    /**
     * 原始表的count query
     * @param startTime
     * @param endTime
     * @param deviceId
     * @return
     */
    Query newCountQuery(long startTime, long endTime, String deviceId);
}

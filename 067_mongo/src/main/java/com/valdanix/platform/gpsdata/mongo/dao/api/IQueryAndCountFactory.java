package com.valdanix.platform.gpsdata.mongo.dao.api;

import org.springframework.data.mongodb.core.query.Query;

/**
 * 生成query和count的query方法
 */
public interface IQueryAndCountFactory extends IQueryFactory {

    /**
     * 新建一个cout的query
     * @param startTime
     * @param endTime
     * @param gpsValid
     * @param mileageValid
     * @return
     */
    Query newCountQuery(Long startTime, Long endTime, Boolean gpsValid, Boolean mileageValid);
}

package com.valdanix.platform.gpsdata.mongo.dao.api;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 轨迹query 生成器
 */
public interface IQueryFactory {
    /**
     * 新建一个query. 当表中包含有gpsValid,mileageValid时，需要直接把表中的boolean字段写入query.否则默认按true过滤；
     * 并移除对应对象上的值。
     * @param startTime
     * @param endTime
     * @param gpsValid
     * @param mileageValid
     * @param pageNum
     * @param pageSize
     * @param direction
     * @return
     */
    Query newQuery(Long startTime, Long endTime, Boolean gpsValid, Boolean mileageValid, int pageNum, int pageSize, Sort.Direction direction);
}

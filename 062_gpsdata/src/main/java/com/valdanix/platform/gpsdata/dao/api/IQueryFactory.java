package com.valdanix.platform.gpsdata.dao.api;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Query;

/**
 * Builds one query from a time range, an optional gpsValid filter, a page and a sort direction.
 */
public interface IQueryFactory {

    /**
     * 创建查询条件
     * @param startTime
     * @param endTime
     * @param gpsValid
     * @param pageNum
     * @param pageSize
     * @param direction
     * @return
     */
    Query newQuery(Long startTime, Long endTime, Boolean gpsValid,
            int pageNum, int pageSize, Sort.Direction direction);
}

package com.valdanix.platform.gpsdata.dao.api;

import org.springframework.data.mongodb.core.query.Query;

/**
 * The count query takes only the time range and gpsValid filter, with no page or sort arguments.
 */
public interface IQueryAndCountFactory extends IQueryFactory {

    /**
     * 创建 计数 查询条件
     * @param startTime
     * @param endTime
     * @param gpsValid
     * @return
     */
    Query newCountQuery(Long startTime,Long endTime, Boolean gpsValid);
}

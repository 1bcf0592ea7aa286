/*
 * Builds, for one device and a time range, a paged query with index, size and sort direction, and
 * a matching count query.
 */
package com.valdanix.platform.gpsdata.dao.api;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 原始位置相关的Query工厂
 */
public interface IOriginalQueryAndCountFactory {
    Query newQuery(final Long start, final Long end, final String guid, final int index, final int size, final Sort.Direction direction);
    Query newCountQuery(final Long start, final Long end, final String guid);
}

/*
 * Builds a paged query over a time range, filtered by two validity flags and sorted in the given
 * direction.
 */
package com.valdanix.platform.gpsdata.dao.api;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Query;

public interface IQueryFactory {
    Query newQuery(final Long start, final Long end,
                   final Boolean includeInvalid, final Boolean onlyValid,
                   final int index, final int size, final Sort.Direction direction);
}

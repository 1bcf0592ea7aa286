/*
 * Adds a count query built from the same time range and validity flags, without paging or
 * direction.
 */
package com.valdanix.platform.gpsdata.dao.api;

import org.springframework.data.mongodb.core.query.Query;

public interface IQueryAndCountFactory extends IQueryFactory {
    Query newCountQuery(final Long start, final Long end, final Boolean includeInvalid, final Boolean onlyValid);
}

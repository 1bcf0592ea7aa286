/*
 * Adds no methods, so it carries exactly the inherited position read queries.
 */
package com.valdanix.platform.gpsdata.api.dao;

public interface IPositionReadDaoProxy extends IPositionReadDao {
}

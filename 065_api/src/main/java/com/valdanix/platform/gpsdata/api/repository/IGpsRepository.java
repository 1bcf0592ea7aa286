/*
 * Merges the position read and save contracts into one repository type.
 */
package com.valdanix.platform.gpsdata.api.repository;

public interface IGpsRepository extends IPositionReadRepository, IPositionSaveRepository {
}

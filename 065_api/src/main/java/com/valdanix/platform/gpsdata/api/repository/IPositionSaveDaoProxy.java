/*
 * Exposes the position save contract under its own type, adding no methods.
 */
package com.valdanix.platform.gpsdata.api.repository;

public interface IPositionSaveDaoProxy extends IPositionSaveRepository {


}

/*
 * Write contract for position records: takes FullDto singly or as lists, for insert and for
 * mileage and validity updates.
 */
package com.valdanix.platform.gpsdata.api.dao;

import com.valdanix.platform.gpsdata.dto.FullDto;

import java.util.List;

public interface IPositionSaveDao {
    void save(FullDto full);

    void insertBatch(List<FullDto> fulls);

    void updateMileageAndValid(List<FullDto> fulls);

}

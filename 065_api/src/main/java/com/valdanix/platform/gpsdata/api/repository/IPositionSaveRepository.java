/*
 * Write-side contract for GPS full-data records: a single save, a batch insert, and a batch update
 * of mileage and validity on existing records.
 */
package com.valdanix.platform.gpsdata.api.repository;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.util.List;

/**
 * @Description: gps_full_data写数据接口
 *
 */
public interface IPositionSaveRepository {
    void save(GpsFullData gpsFullData);

    /**
     * 批量保存位置信息
     *
     * @param list 数据列表
     */
    void insertBatch(List<GpsFullData> list);

    /**
     * 更新全程码表里程与有效状态
     */
    void updateGpsMileageAndValid(List<GpsFullData> list);

}

package com.valdanix.platform.dsms.service;

import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.mapper.DataMapper;

import java.util.List;

/**
 * 设备数据服务
 */
public interface DeviceDataService<T> {
    /**
     * 查询最新的数据，用于获取最新的值
     * @param deviceId 设备id
     * @param factorCode 因子名称
     * @return
     */
    FactorSummaryData getFirstData(String deviceId, String factorCode);

    /**
     * 根据时间范围查询数据，用于获取历史数据
     * @param deviceId 设备id
     * @param factorCode 因子名称
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return
     */
    List<T> getData(String deviceId, String factorCode, Long startTime, Long endTime);

    /**
     * 获取数据Mapper
     * @return
     */
    DataMapper<T> getDataMapper();
}

package com.valdanix.platform.dss.service;

import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageQuery;
import com.valdanix.platform.dss.dto.DeviceHistoryQuery;

/**
 * 历史数据操作
 */
public interface IQueryHistoryDataService {

    /**
     * 查询设备的某些因子在给定时间内的历史数据
     * @param query
     * @return 历史数据
     */
    DeviceHistoryData getHistoryData(DeviceHistoryQuery query);

    /**
     * 分页查询设备的某些因子在给定时间内的历史数据
     * @param pageQuery
     * @return
     */
    DeviceHistoryPageData getHistoryPageData(DeviceHistoryPageQuery pageQuery);

}

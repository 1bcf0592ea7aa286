package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.DeviceHistoryPageData;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.platform.dss.dto.FactorsRawData;

import java.util.List;

/**
 * The two history queries order their parameters differently. getHistoryData takes the time range
 * right after deviceCode and factorCodes last, while getHistoryDataPage takes factorCodes before
 * the time range. Sort direction is a Boolean asc in one and a String sortOrder in the other. The
 * save methods return a raw Result, so callers cast any payload themselves.
 */
public interface IDeviceDataService {
    
    /**
     * 根据设备编号查询实时数据
     *
     * @param token
     * @param deviceCode
     * @return
     */
    Result<FactorsData> getData(String token, String deviceCode);
    
    /**
     * 根据设备编号数组批量查询实时数据
     *
     * @param token
     * @param deviceCodes
     * @return
     */
    Result<List<FactorsData>> getDataBatch(String token, String[] deviceCodes);
    
    /**
     * 根据设备编号查询历史数据
     *
     * @param token
     * @param deviceCode
     * @param beginTime
     * @param endTime
     * @param groupBy
     * @param func
     * @param sort
     * @param asc
     * @param factorCodes
     * @return
     */
    Result<DeviceHistoryData> getHistoryData(String token, String deviceCode, Long beginTime, Long endTime, String groupBy,
                                             Integer func, String sort, Boolean asc, List<String> factorCodes);
    
    /**
     * 根据设备编号分页查询历史数据
     *
     * @param token
     * @param deviceCode
     * @param factorCodes
     * @param beginTime
     * @param endTime
     * @param pageNum
     * @param pageSize
     * @param sort
     * @param sortOrder
     * @return
     */
    Result<DeviceHistoryPageData> getHistoryDataPage(String token, String deviceCode, List<String> factorCodes, Long beginTime, Long endTime, Integer pageNum, Integer pageSize, String sort, String sortOrder);
    
    /**
     * 传入单条设备实时数据
     *
     * @param token
     * @param factorsRawData
     * @return
     */
    Result saveRealTimeData(String token, FactorsRawData factorsRawData);
    
    /**
     * 传入多条设备实时数据
     *
     * @param token
     * @param factorsRawData
     * @return
     */
    Result saveRealTimeDataBatch(String token, FactorsRawData[] factorsRawData);
    
    /**
     * 传入单条设备补采数据
     *
     * @param token
     * @param factorsRawData
     * @return
     */
    Result saveFillInData(String token, FactorsRawData factorsRawData);
    
    /**
     * 传入多条设备补采数据
     *
     * @param token
     * @param factorsRawData
     * @return
     */
    Result saveFillInDataBatch(String token, FactorsRawData[] factorsRawData);
}

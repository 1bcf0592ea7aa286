package com.valdanix.platform.device.cloud;

import com.valdanix.dto.Result;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;

import java.util.List;

/**
 * 轻量化历史数据汇总服务接口
 *
 */
public interface IDataSummaryService {

    /**
     * 获取最新数据
     *
     * @param token
     * @param deviceCode
     * @param factorCode
     * @param summaryType
     * @return
     */
    Result<SummaryTimeValue> getLatestData(String token, String deviceCode, String factorCode,
                                           Integer summaryType);

    /**
     * 获取最早数据
     *
     * @param token
     * @param deviceCode
     * @param factorCode
     * @param summaryType
     * @return
     */
    Result<SummaryTimeValue> getFirstData(String token, String deviceCode, String factorCode,
                                          Integer summaryType);

    /**
     * 获取历史数据
     *
     * @param token
     * @param deviceCode
     * @param factorCode
     * @param summaryType
     * @param beginTime
     * @param endTime
     * @return
     */
    Result<List<SummaryTimeValue>> getHistoryData(String token, String deviceCode, String factorCode,
                                                  Integer summaryType,
                                                  Long beginTime, Long endTime);

    /**
     * 获取单因子历史数据
     *
     * @param token
     * @param deviceCode
     * @param factorCode
     * @param summaryType
     * @param beginTime
     * @param endTime
     * @param groupUnit:  时间间隔单位
     * @param groupSize:  时间间隔步长
     * @return
     */
    Result<SummaryHistoryData> getSingleFactorHistoryData(String token, String deviceCode, String factorCode,
                                                          Integer summaryType, Long beginTime,
                                                          Long endTime,
                                                          String groupUnit, Integer groupSize);

    /**
     * 获取多因子历史数据
     *
     * @param token
     * @param deviceCode
     * @param factorCodes
     * @param summaryType
     * @param beginTime
     * @param endTime
     * @param groupUnit:  时间间隔单位
     * @param groupSize:  时间间隔步长
     * @return
     */
    Result<SummaryGroupData> getMultiFactorHistoryData(String token, String deviceCode, List<String> factorCodes,
                                                       Integer summaryType,
                                                       Long beginTime, Long endTime, String groupUnit,
                                                       Integer groupSize);

    /**
     * 分页获取多因子历史数据
     *
     * @param token
     * @param deviceCode
     * @param factorCodes
     * @param summaryType
     * @param beginTime
     * @param endTime
     * @param pageNum
     * @param pageSize
     * @return
     */
    Result<SummaryGroupPageData> getMultiFactorHistoryDataPage(String token, String deviceCode, List<String> factorCodes,
                                                               Integer summaryType,
                                                               Long beginTime, Long endTime, Integer pageNum,
                                                               Integer pageSize);

}

package com.valdanix.platform.dsms.service;

import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;
import com.valdanix.platform.exception.ParamErrorException;

import java.util.List;

/**
 * 实时数据服务接口类
 */
public interface IDsmsService {
    /**
     * 获取最新实时数据
     * @param deviceCode 设备编码
     * @param factorCode 因子编码
     * @param type 类型
     * @return 实时数据值
     * @throws ParamErrorException
     */
    SummaryTimeValue getLatestData(String deviceCode, String factorCode, Integer type) throws ParamErrorException;
    
    /**
     * 获取最早实时数据
     * @param deviceCode 设备编码
     * @param factorCode 因子编码
     * @param type 类型
     * @return 实时数据值
     * @throws ParamErrorException
     */
    SummaryTimeValue getFirstData(String deviceCode, String factorCode, Integer type) throws ParamErrorException;
    
    /**
     * 获取历史数据
     * @param deviceCode 设备编码
     * @param factorCode 因子编码
     * @param type 类型
     * @param startTime 开始时间
     * @param endTime 结束时间 
     * @return 实时数据值序列
     * @throws ParamErrorException
     */
    List<SummaryTimeValue> getHistoryData(String deviceCode, String factorCode, Integer type, Long startTime, Long endTime) throws ParamErrorException;

    /**
     * 获取单因子的历史数据
     * @param deviceCode
     * @param factorCode
     * @param type
     * @param startTime
     * @param endTime
     * @param marker
     * @param pageSize
     * @return
     * @throws ParamErrorException
     */
    SummaryHistoryData getSingleFactorHistoryData(String deviceCode, String factorCode, Integer type, Long startTime, Long endTime, String marker, Integer pageSize) throws ParamErrorException;
    
    /**
     * 获取多因子的历史数据
     * @param deviceCode
     * @param factorCodes
     * @param type
     * @param startTime
     * @param endTime
     * @param marker
     * @param pageSize
     * @param asc
     * @return
     * @throws ParamErrorException
     */
    SummaryGroupData getMultiFactorHistoryData(String deviceCode, List<String> factorCodes, Integer type, Long startTime, Long endTime, String marker, Integer pageSize, Boolean asc) throws ParamErrorException;
    
    /**
     * 获取多因子分页
     * @param deviceCode
     * @param factorCodes
     * @param type
     * @param startTime
     * @param endTime
     * @param pageNo
     * @param pageSize
     * @param asc
     * @return
     */
    SummaryGroupPageData getMultiFactorHistoryPageData(String deviceCode, List<String> factorCodes, Integer type, Long startTime, Long endTime, Integer pageNo, Integer pageSize, Boolean asc);

    /**
     * 获取某个时间段中的汇总数据
     * @param deviceCode
     * @param factorCode
     * @param type
     * @param startTime
     * @param endTime
     * @return
     */
    List<FactorSummaryData> getSummaryData(String deviceCode, String factorCode, Integer type, Long startTime, Long endTime);
}

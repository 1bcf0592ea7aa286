package com.valdanix.platform.dsms.dao;

import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.dto.SummaryGroupData;
import com.valdanix.platform.dsms.dto.SummaryGroupPageData;
import com.valdanix.platform.dsms.dto.SummaryHistoryData;
import com.valdanix.platform.dsms.dto.SummaryTimeValue;

import java.util.List;

/**
 * 实时数据仓库接口
 * 
 */
public interface SummaryRepository {
    /**
     * 保存数据
     * @param data 数据
     * @param type 时间间隔
     */
    void save(FactorSummaryData data, Integer type);
    
    /**
     * 获取最新实时数据
     * @param deviceCode 设备编码
     * @param factorCode 因子编码
     * @param type 时间间隔
     * @return 实时数据值
     */
    SummaryTimeValue findLatestData(String tenantId, String deviceCode, String factorCode, Integer type);  
    
    /**
     * 获取最早实时数据
     * @param deviceCode 设备编码
     * @param factorCode 因子编码
     * @param type 时间间隔
     * @return 实时数据值
     */
    SummaryTimeValue findFirstData(String tenantId, String deviceCode, String factorCode, Integer type);
    
    /**
     * 获取历史汇总数据
     * @param deviceCode 设备编码
     * @param factorCode 因子编码
     * @param type 时间间隔
     * @param startTime 开始时间
     * @param endTime 结束时间 
     * @return 实时数据值
     */
    List<SummaryTimeValue> findHistoryData(String tenantId, String deviceCode, String factorCode, Integer type, Long startTime, Long endTime);
    
    /**
     * 获取单因子历史汇总数据
     * @param deviceCode
     * @param factorCode
     * @param type
     * @param startTime
     * @param endTime
     * @param marker
     * @param pageSize
     * @return
     */
    SummaryHistoryData findHistoryData(String tenantId, String deviceCode, String factorCode, Integer type, Long startTime, Long endTime, String marker, Integer pageSize);  
    
    /**
     * 获取多因子的历史数据
     * @param deviceCode
     * @param factorCodes
     * @param type
     * @param startTime
     * @param endTime
     * @param marker
     * @param pageSize
     * @return
     */
    SummaryGroupData findHistoryData(String tenantId, String deviceCode, List<String> factorCodes, Integer type, Long startTime, Long endTime, String marker, Integer pageSize, Boolean asc);
    
    /**
     * Page-number counterpart of the marker-based multi-factor findHistoryData. The caller picks a
     * page by pageNo instead of passing back the marker from the previous result. Like the other
     * queries, it is scoped by tenantId, and type is the same interval code used in save.
     */
    SummaryGroupPageData findHistoryPageData(String tenantId, String deviceCode, List<String> factorCodes, Integer type, Long startTime, Long endTime, Integer pageNo, Integer pageSize, Boolean asc);
    
    /**
     * 获取所有的功能因子的汇总数据
     * @param tenantId
     * @param deviceCode
     * @param factorCode
     * @param type
     * @param startTime
     * @param endTime
     * @return
     */
    List<FactorSummaryData> findSummaryData(String tenantId, String deviceCode, String factorCode, Integer type, Long startTime, Long endTime);
}

package com.valdanix.platform.dsms.process;

import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.mapper.DataMapper;
import com.valdanix.platform.dsms.reduce.DataReducer;

import java.util.List;

/**
 * @Description 数据计算接口
 */
public interface DataCalculator {
    /**
     * 循环计算
     * 
     * @param data 数据源
     * @param mapper 映射器
     * @param reducer 汇聚器
     */
    <T> FactorSummaryData foreach(List<T> data, DataMapper<T> mapper, DataReducer reducer);

}

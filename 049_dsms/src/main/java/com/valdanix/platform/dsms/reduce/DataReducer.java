/*
 * Contract for merging two summary records into one result.
 */
package com.valdanix.platform.dsms.reduce;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

/**
 * 定义数据汇聚接口
 */
public interface DataReducer {
    FactorSummaryData reduce(FactorSummaryData fsd1, FactorSummaryData fsd2);
}

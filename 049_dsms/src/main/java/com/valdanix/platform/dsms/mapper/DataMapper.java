/*
 * The implementations here either return their input unchanged or may return null.
 */
package com.valdanix.platform.dsms.mapper;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

/**
 * @Description: 数据映射 将一种类型的数据转换为 FactorSummaryData
 **/
public interface DataMapper<T> {
    FactorSummaryData map(T t);
}

/*
 * Identity mapper for records already stored as FactorSummaryData; the handlers inject it by bean
 * name as their dataMapper.
 */
package com.valdanix.platform.dsms.mapper;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

import org.springframework.stereotype.Component;

/**
 * @Description: 因子统计数据映射
 **/
@Component("summaryDataMapper")
public class SummaryDataMapper implements DataMapper<FactorSummaryData> {
    @Override
    public FactorSummaryData map(FactorSummaryData factorSummaryData) {
        return factorSummaryData;
    }
}

/*
 * Combines averages weighted by count: 2 over 1 reading and 5 over 2 readings give (2*1 + 5*2) / 3
 * = 4, with count 3.
 */
package com.valdanix.platform.dsms.reduce;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

/**
 * 平均型数据值的处理
 */
public class AvgDataReducer extends AbstractDataReducer {
    @Override
    protected void innerReduce(FactorSummaryData fsd1,FactorSummaryData fsd2) {
        int count = fsd1.getCount() + fsd2.getCount();
        fsd1.setValue((fsd1.getValue()*fsd1.getCount() + fsd2.getValue()*fsd2.getCount())/count);
        fsd1.setCount(count);
    }
}

/*
 * Adds values and counts: value 3 with count 1 and value 4 with count 2 give 7 with count 3.
 */
package com.valdanix.platform.dsms.reduce;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

/**
 * 累计型数据值的处理
 */
public class SumDataReducer extends AbstractDataReducer {

    @Override
    protected void innerReduce(FactorSummaryData fsd1,FactorSummaryData fsd2) {
        fsd1.setValue(fsd1.getValue() + fsd2.getValue());
        fsd1.setCount(fsd1.getCount()+fsd2.getCount());
    }
}

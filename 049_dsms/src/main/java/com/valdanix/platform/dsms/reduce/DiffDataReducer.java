/*
 * Sets value to the merged max minus min, which the base class has already combined before this
 * runs; counts are added.
 */
package com.valdanix.platform.dsms.reduce;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

public class DiffDataReducer extends AbstractDataReducer {

    @Override
    protected void innerReduce(FactorSummaryData fsd1,FactorSummaryData fsd2) {
        fsd1.setValue(fsd1.getMax()-fsd1.getMin());
        fsd1.setCount(fsd1.getCount() + fsd2.getCount());
    }

}

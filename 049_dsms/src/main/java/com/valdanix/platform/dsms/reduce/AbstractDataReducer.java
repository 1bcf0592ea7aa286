/*
 * Merges two summaries into the first: max becomes the larger max and min the smaller min, then
 * the subclass combines value and count. fsd1 is mutated and returned.
 */
package com.valdanix.platform.dsms.reduce;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

/**
 * 抽象的数据汇聚器
 */
public abstract class AbstractDataReducer implements DataReducer {

    @Override
    public FactorSummaryData reduce(FactorSummaryData fsd1, FactorSummaryData fsd2) {
        fsd1.setMax(fsd1.getMax() > fsd2.getMax() ? fsd1.getMax() : fsd2.getMax());
        fsd1.setMin(fsd1.getMin() < fsd2.getMin() ? fsd1.getMin() : fsd2.getMin());
        innerReduce(fsd1, fsd2);
        return fsd1;
    }

    protected abstract void innerReduce(FactorSummaryData fsd1,FactorSummaryData fsd2);
}

/*
 * Folds a list of source items into one FactorSummaryData. The mapper turns each item into a
 * summary, the reducer merges summaries pairwise from left to right, and the result comes back as
 * a fresh copy. Null or empty input gives null.
 */
package com.valdanix.platform.dsms.process;

import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.mapper.DataMapper;
import com.valdanix.platform.dsms.reduce.DataReducer;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class DefaultDataCalculator implements DataCalculator {

    @Override
    public <T> FactorSummaryData foreach(List<T> data, DataMapper<T> mapper, DataReducer reducer) {
        if (data == null || data.size() == 0){
            return null;
        }
        // One element skips the reducer; if the mapper returns null for it, copy returns null.
        if (data.size() == 1) {
            return copy(mapper.map(data.get(0)));
        }
        // Nulls are dropped before reducing, so the reducer never receives them; for [a, b, c]
        // this computes reduce(reduce(a, b), c).
        Optional<FactorSummaryData> optional = data.stream().map(t->mapper.map(t)).filter(m -> m != null).reduce((fsd1, fsd2) -> {
            FactorSummaryData result = reducer.reduce(fsd1, fsd2);
            return result;
        });
        // Empty when every element mapped to null; copy then yields null.
        FactorSummaryData fsd = optional.orElse(null);
        return copy(fsd);
    }

    /**
     * Copies value, count, device and factor codes, max and min, so the returned object is
     * separate from the mapped one that the shown reducers mutate and return.
     */
    private FactorSummaryData copy(FactorSummaryData fsd){
        if (fsd == null){
            return null;
        }
        FactorSummaryData fsdCopy = new FactorSummaryData();
        fsdCopy.setValue(fsd.getValue());
        fsdCopy.setCount(fsd.getCount());
        fsdCopy.setDeviceCode(fsd.getDeviceCode());
        fsdCopy.setFactorCode(fsd.getFactorCode());
        fsdCopy.setMax(fsd.getMax());
        fsdCopy.setMin(fsd.getMin());
        return fsdCopy;
    }
}

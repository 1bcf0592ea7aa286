/*
 * Picks a reducer on each call from the factor type looked up for fsd1's factor code: ACC maps to
 * DiffDataReducer, SUM to SumDataReducer and AVG to AvgDataReducer.
 */
package com.valdanix.platform.dsms.reduce;

import com.valdanix.platform.dsms.constant.SummaryType;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.service.FactorService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 整合多种数据汇聚器的适配器
 */
@Component
public class DataReducerAdapter implements DataReducer {
    @Autowired
    private FactorService factorService;
    private Map<String, DataReducer> reducerMap;

    @PostConstruct
    public void init() {
        reducerMap = new ConcurrentHashMap<>();
        reducerMap.put(SummaryType.ACC.name(), new DiffDataReducer());
        reducerMap.put(SummaryType.SUM.name(), new SumDataReducer());
        reducerMap.put(SummaryType.AVG.name(), new AvgDataReducer());
    }

    @Override
    public FactorSummaryData reduce(FactorSummaryData fsd1, FactorSummaryData fsd2) {
        // The type is queried on every reduce call, so folding n summaries makes n - 1 lookups.
        String factorType = factorService.queryFactorType(fsd1.getFactorCode());
        FactorSummaryData fsd = select(factorType).reduce(fsd1, fsd2);
        return fsd;
    }

    private DataReducer select(String factorType) {
        // A type missing from the map returns null, and reduce then throws NullPointerException.
        return reducerMap.get(factorType);
    }

}

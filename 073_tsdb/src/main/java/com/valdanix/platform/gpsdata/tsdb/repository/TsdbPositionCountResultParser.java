/*
 * These four methods describe one aggregate query: a Count aggregator over the describer's count
 * fields, grouped by the guid tag. parse then turns each guid group's result into a PositionCount.
 */
package com.valdanix.platform.gpsdata.tsdb.repository;

import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Group;
import com.valdanix.platform.gpsdata.dto.PositionCount;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;

import java.util.List;

/**
 * Tsdb位置点数量统计
 */
public class  TsdbPositionCountResultParser implements BaseTsdbRepository.ISingleAggregateOperation<PositionCount> {
    @Override
    public PositionCount parse(String guid, List<Group.TimeAndValue> timeAndValues) {
        // Each pass overwrites count, so only the last value in the list is kept. An empty list
        // leaves 0 and yields PositionCount(guid, 0).
        Long count = 0L;
        for(Group.TimeAndValue timeAndValue : timeAndValues) {
            count = timeAndValue.getLongValue();
        }
        // The Long is narrowed to int here.
        return new PositionCount(guid, count.intValue());
    }

    @Override
    public Aggregator getAggregator() {
        return new Aggregator().withName("Count");
    }

    @Override
    public List<String> getFields(BeanDescriber beanDescriber) {
         return beanDescriber.getCountNames();
    }

    @Override
    public String getGroupByTag(){
        return "guid";
    }
}

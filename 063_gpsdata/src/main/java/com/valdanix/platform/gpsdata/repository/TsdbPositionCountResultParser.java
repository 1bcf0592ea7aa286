/*
 * Supplies the query settings for a TSDB "Count" aggregation (the aggregator, the count fields and
 * the guid group-by tag), then turns one group's time-value points into a PositionCount for its
 * guid.
 */
package com.valdanix.platform.gpsdata.repository;

import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Group;
import com.valdanix.platform.gpsdata.api.dto.PositionCount;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;

import java.util.List;

public class TsdbPositionCountResultParser implements BaseTsdbRepository.ISingleAggregateOperation<PositionCount> {


    public TsdbPositionCountResultParser() {
    }

    @Override
    public PositionCount parse(String guid, List<Group.TimeAndValue> timeAndValues) {
        // Starting at zero means an empty series gives a count of 0, not null.
        Long count = 0l;
        // The last value of the series is taken as the count
        for (Group.TimeAndValue timeAndValue : timeAndValues) {
            count = timeAndValue.getLongValue();
        }
        // The long count is narrowed with intValue, so values beyond int range wrap.
        PositionCount positionCount = new PositionCount(guid, count.intValue());
        return positionCount;
    }

    @Override
    public Aggregator getAggregator() {
        return new Aggregator()
                .withName("Count");
    }

    @Override
    public List<String> getFields(BeanDescriber beanDescriber) {
        return beanDescriber.getCountNames();
    }

    @Override
    public String getGroupByTag() {
        return "guid";
    }
}

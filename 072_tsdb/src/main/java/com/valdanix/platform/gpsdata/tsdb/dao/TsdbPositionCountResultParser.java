/*
 * Describes a TSDB aggregation that counts each device's points: the Count aggregator over the
 * bean's count fields, grouped by the guid tag, with parse turning one group into a PositionCount.
 */
package com.valdanix.platform.gpsdata.tsdb.dao;

import com.baidubce.services.tsdb.model.Aggregator;
import com.baidubce.services.tsdb.model.Group;
import com.valdanix.platform.gpsdata.dto.PositionCount;
import com.valdanix.tool.tsdb.orm.describer.BeanDescriber;

import java.util.List;

public class TsdbPositionCountResultParser implements BaseTsdbDao.ISingleAggregateOperation<PositionCount> {
    @Override
    public PositionCount parse(String guid, List<Group.TimeAndValue> timeAndValues) {
        Long count = 0L;
        // Only the last value survives the loop; with no values the count stays 0.
        for(Group.TimeAndValue timeAndValue : timeAndValues){
            count = timeAndValue.getLongValue();
        }
        // intValue truncates counts beyond the int range.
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
    public String getGroupByTag() {
        return "guid";
    }
}

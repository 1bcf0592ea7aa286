/*
 * Turns a TSDB query Result into a single-sample FactorSummaryData built from the first point of
 * its first group. Returns null when there are no groups or no points, or when reading the value
 * throws.
 */
package com.valdanix.platform.dsms.mapper;

import com.baidubce.services.tsdb.model.Group;
import com.baidubce.services.tsdb.model.Result;
import com.valdanix.platform.dsms.dto.FactorSummaryData;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @Description: 时序数据库原始数据映射类
 **/
@Service("tsdbDataMapper")
public class TsdbDataMapper implements DataMapper<Result> {
    private Logger logger = LoggerFactory.getLogger(TsdbDataMapper.class);
    @Override
    public FactorSummaryData map(Result result) {
        FactorSummaryData fsd = new FactorSummaryData();
        if (result.getGroups() != null && result.getGroups().size() > 0) {
            Group group = result.getGroups().get(0);
            try {
                List<Group.TimeAndValue> timeAndValueList = group.getTimeAndValueList();
                if (timeAndValueList == null || timeAndValueList.size() <= 0) {
                    return null;
                }
                // Only the first point of the first group is used; any other points are ignored.
                Group.TimeAndValue t = timeAndValueList.get(0);

                // Value, min and max are set to the same double so the point acts as a one-sample
                // summary; a non-double value leaves them unset.
                if (t.isDouble()) {
                    fsd.setValue(t.getDoubleValue());
                    fsd.setMin(t.getDoubleValue());
                    fsd.setMax(t.getDoubleValue());
                }
                // A second value column, when present, is taken as the device code.
                if (t.getValueLength() > 1) {
                    fsd.setDeviceCode(t.getStringValue(1));
                }
                fsd.setDatetime(t.getTime());

            } catch (IOException e) {
                logger.error("获取值错误", e);
                return null;
            }
            // Count 1 marks one raw sample; the factor code comes from the metric name.
            fsd.setCount(1);
            fsd.setFactorCode(result.getMetric());
            return fsd;
        } else {
            return null;
        }
    }
}

/*
 * Merges one incoming factor summary into a window's running aggregate, keeping min and max and
 * computing the value by the factor's summary mode. The mode is looked up per record through
 * DeviceFactorService. A null aggregate starts from the incoming record, and a record whose
 * datetime is not later than the aggregate's is ignored. Any failure is logged, and the aggregate
 * is returned as it stood at that point.
 */
package com.valdanix.platform.dsms.stream;

import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.service.DeviceFactorService;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能：因子汇总数据聚合
 */
@Component
public class DataAggregator {
    Logger logger = LoggerFactory.getLogger(DataAggregator.class);

    /**
     * Results with more than 7 decimal places are rounded half-up, e.g. 0.123456789 becomes
     * 0.1234568.
     */
    private static final int SCALE = 7;

    @Autowired
    private DeviceFactorService deviceFactorService;

    public FactorSummaryData aggregate(FactorSummaryData value, FactorSummaryData aggregate) {
        try {
            if (aggregate == null && value == null) {
                return null;
            } else if (aggregate != null) {//value时间不晚于aggregate时间，表示延迟
                // A record with the same or an earlier datetime than the last merged one leaves
                // the aggregate untouched. A null value here throws, and the catch returns the
                // aggregate unchanged.
                if (value.getDatetime() <= aggregate.getDatetime()) {
                    return aggregate;
                }
            } else {
                //初始化
                aggregate = new FactorSummaryData();
                aggregate.setDeviceCode(value.getDeviceCode());
                aggregate.setDeviceType(value.getDeviceType());
                aggregate.setFactorCode(value.getFactorCode());
                aggregate.setDatetime(value.getDatetime());
                aggregate.setMax(value.getMax());
                aggregate.setMin(value.getMin());
                // Value and count start at zero, so the first merge reduces to the incoming
                // record: in average mode (0·0 + v·c)/(0 + c) = v.
                aggregate.setValue(0d);
                aggregate.setCount(0);
            }

            aggregate.setMin(aggregate.getMin() >= value.getMin() ? value.getMin() : aggregate.getMin());
            aggregate.setMax(aggregate.getMax() >= value.getMax() ? aggregate.getMax() : value.getMax());
            String summaryMode = deviceFactorService.getFactorSummaryMode(value.getDeviceCode(), value.getFactorCode());
            BigDecimal b1 = new BigDecimal(0);
            // Examples: an aggregate of 2.0 over 3 plus an incoming 4.0 over 1 gives (6 + 4)/4 =
            // 2.5 in AVG mode and 6.0 in SUM mode. ACC uses max minus min after the update above.
            // An unknown mode leaves b1 at zero, and a null mode throws. If both counts are zero
            // the average is NaN and the BigDecimal constructor throws; min and max are then
            // already updated but value and count are not.
            switch (summaryMode) {
                case "SUM_INTERVAL":
                    b1 = new BigDecimal(Double.toString(aggregate.getValue() + value.getValue()));
                    break;
                case "ACC_INTERVAL":
                    b1 = new BigDecimal(Double.toString(aggregate.getMax() - aggregate.getMin()));
                    break;
                case "AVG_INTERVAL":
                    b1 = new BigDecimal(Double.toString((aggregate.getValue() * aggregate.getCount() + value.getValue() * value.getCount())
                            / (aggregate.getCount() + value.getCount())));
                    break;
                default:
                    break;
            }
            if (b1.scale() > SCALE) {
                b1 = b1.setScale(SCALE, BigDecimal.ROUND_HALF_UP);
            }
            aggregate.setValue(b1.doubleValue());
            aggregate.setCount(aggregate.getCount() + value.getCount());

            if (value.getDatetime() < aggregate.getDatetime()) {
                logger.info("record is lag {},{}", value.getDatetime(), aggregate.getDatetime());
            }
            // The aggregate takes the datetime of the last merged record, which is what the
            // lateness check above compares against.
            aggregate.setDatetime(value.getDatetime());
        } catch (Exception e) {
            logger.info("汇总数据发生异常", e);
        }
        return aggregate;
    }
}

/*
 * Supplies Kafka Streams with event time read from inside the record value: the first factor
 * value's datetime for FactorsData, or its own datetime for FactorSummaryData. It falls back to
 * the record's own timestamp when that datetime or the factor list is missing. Any other value
 * type throws.
 */
package com.valdanix.platform.dsms.stream;

import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.streams.processor.TimestampExtractor;

/**
 * 功能：从记录值中提取时间戳
 */
public class JsonTimestampExtractor implements TimestampExtractor {

    @Override
    public long extract(ConsumerRecord<Object, Object> record, long previousTimestamp) {
        if (record.value() instanceof FactorsData) {
            FactorsData factorsData = (FactorsData) record.value();
            if (factorsData.getFactorValues() == null || factorsData.getFactorValues().size() == 0) {
                return record.timestamp();
            }
            // Only the first factor value's time is used as the timestamp for the whole record.
            Long datetime = factorsData.getFactorValues().get(0).getDatetime();
            return datetime == null ? record.timestamp() : datetime;
        } else if (record.value() instanceof FactorSummaryData) {
            Long datetime = ((FactorSummaryData) record.value()).getDatetime();
            return datetime == null ? record.timestamp() : datetime;
        } else {
            // A null value, such as a tombstone, fails both instanceof checks and also ends up
            // here.
            throw new IllegalArgumentException("JsonTimestampExtractor cannot recognize the record value " + record.value());
        }
    }
}

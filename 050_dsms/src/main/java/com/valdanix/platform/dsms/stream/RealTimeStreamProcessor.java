/*
 * Turns each real-time device message from the DSS_REAL_TIME_DATA topic into single-sample summary
 * records and publishes them to SUMMARY_RAW_DATA. init does the parent's setup and then builds the
 * JSON serde for incoming FactorsData. addOtherStreamBeforeSummaryStream overrides the parent's
 * hook to wire a stream that reads with that serde and writes with the parent's summaryDataSerde.
 * Each usable factor value becomes its own record, keyed by device and factor code.
 */
package com.valdanix.platform.dsms.stream;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.util.NumberUtil;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.List;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.kstream.Consumed;
import org.apache.kafka.streams.kstream.Produced;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealTimeStreamProcessor extends AbstractStreamProcessor {
    private Logger logger = LoggerFactory.getLogger(RealTimeStreamProcessor.class);
    /**
     * Null until initFactorDataSerde runs from init; the stream below hands it to Consumed.with
     * when the topology is built.
     */
    private Serde<FactorsData> factorsDataSerde;

    @Autowired
    private DeviceFactorService deviceFactorService;

    private void initFactorDataSerde() {
        factorsDataSerde = SerdFactory.create(FactorsData.class);
    }

    @Override
    protected void init() {
        super.init();
        initFactorDataSerde();
    }

    @Override
    protected void addOtherStreamBeforeSummaryStream(StreamsBuilder builder) {
        builder
                .stream("DSS_REAL_TIME_DATA", Consumed.with(Serdes.String(), factorsDataSerde))
                .flatMapValues(
                        value -> {
                            List<FactorSummaryData> dataList = Lists.newArrayList();
                            // A null or empty factor list returns an empty list, so flatMapValues
                            // emits nothing for that message.
                            if (value.getFactorValues() == null || value.getFactorValues().size() == 0) {
                                return dataList;
                            }
                            logger.info("received realtime data:{} ", value);
                            for (FactorValue factorValue : value.getFactorValues()) {
                                // Factors whose configured summary mode is NO_INTERVAL are dropped
                                // here and never reach the raw summary topic.
                                String summaryMode = deviceFactorService.getFactorSummaryMode(value.getDeviceCode(), factorValue.getFactorCode());
                                if ("NO_INTERVAL".equals(summaryMode)) {
                                    continue;
                                }
                                // A value that NumberUtil.doubleConvert cannot turn into a Double
                                // comes back null and is skipped, so the other factors of the same
                                // message are still emitted.
                                Double v = NumberUtil.doubleConvert(factorValue.getValue());
                                if (v == null) {
                                    continue;
                                }
                                FactorSummaryData factorSummaryData = new FactorSummaryData();
                                factorSummaryData.setFactorCode(factorValue.getFactorCode());
                                // One reading is a summary of one sample, so a reading of 3.5
                                // gives count 1 and min, max and value all 3.5.
                                factorSummaryData.setCount(1);
                                factorSummaryData.setDeviceCode(value.getDeviceCode());
                                factorSummaryData.setDeviceType(value.getDeviceType());
                                factorSummaryData.setMax(v);
                                factorSummaryData.setMin(v);
                                factorSummaryData.setValue(v);
                                factorSummaryData.setDatetime(factorValue.getDatetime());
                                dataList.add(factorSummaryData);
                            }
                            return dataList;
                        }
                )
                .map((key, value) -> new KeyValue<>(Joiner.on("_").join(value.getDeviceCode(), value.getFactorCode()), value))
                .to("SUMMARY_RAW_DATA", Produced.with(Serdes.String(), summaryDataSerde));
    }
}

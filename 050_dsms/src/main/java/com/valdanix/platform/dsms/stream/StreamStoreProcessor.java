/*
 * Runs a separate Kafka Streams application that persists finished summaries. When the bean is
 * constructed, init builds the properties and the summary serde. buildSaveStream then subscribes
 * to the minute, ten-minute, thirty-minute and hour summary topics and saves each record through
 * SummaryRepository with the matching TimeIntervalType value. Hour records also enqueue a
 * day-level key in RedisSortedQueue. A JVM shutdown hook closes the started streams instance.
 */
package com.valdanix.platform.dsms.stream;

import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.queue.RedisSortedQueue;
import com.valdanix.platform.dsms.util.DateUtil;
import com.valdanix.platform.dsms.util.DeviceQueueKeyUtil;

import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KafkaStreams;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.Topology;
import org.apache.kafka.streams.kstream.Consumed;
import org.apache.kafka.streams.kstream.ForeachAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class StreamStoreProcessor {
    private Logger logger = LoggerFactory.getLogger(StreamStoreProcessor.class);
    private static final int TEN_MIN_DELAY = 1000 * 3600;
    private Serde<FactorSummaryData> summaryDataSerde;

    @Autowired
    private SummaryRepository summaryRepository;
    @Autowired
    private RedisSortedQueue redisSortedQueue;

    @Value("${dsms.kafka.brokers}")
    private String brokers;
    @Value("${stream.store.id}")
    private String applicationId;


    /**
     * Runs once after injection, so brokers and applicationId are already filled in when
     * initProperties reads them.
     */
    @PostConstruct
    public void init() {
        Properties properties = initProperties();
        //初始序列化
        initSerde();
        // initSerde above must run before buildSaveStream, because each stream passes
        // summaryDataSerde to Consumed.with while the topology is built.
        StreamsBuilder builder = new StreamsBuilder();
        //汇总数据存储流
        buildSaveStream(builder);

        Topology topology = builder.build();
        // Prints the topology's sources, processors and topics to standard output at startup.
        System.out.println(topology.describe());
        KafkaStreams streams = new KafkaStreams(topology, properties);
        // Closing on JVM shutdown lets the stream threads stop and release their resources before
        // the process exits.
        Runtime.getRuntime().addShutdownHook(new Thread("streams-store-shutdown-hook") {
            @Override
            public void run() {
                streams.close();
            }
        });
        // start returns after launching the stream threads, so init does not block the rest of
        // Spring startup.
        streams.start();


    }


    private void buildSaveStream(StreamsBuilder builder) {


        // Each foreach is a terminal step: it ignores the record key and saves the value with the
        // interval its topic stands for, so every topic and TimeIntervalType pair must stay
        // matched.
        builder
                .stream("SUMMARY_MIN_DATA", Consumed.with(Serdes.String(), summaryDataSerde))
                .foreach(
                        new ForeachAction<String, FactorSummaryData>() {
                            @Override
                            public void apply(String key, FactorSummaryData value) {
                                logger.info("sava min data:{}", value);
                                summaryRepository.save(value, TimeIntervalType.MIN.getValue());

                            }
                        }
                );

        builder
                .stream("SUMMARY_MIN10_DATA", Consumed.with(Serdes.String(), summaryDataSerde))
                .foreach(
                        new ForeachAction<String, FactorSummaryData>() {
                            @Override
                            public void apply(String key, FactorSummaryData value) {
                                logger.info("sava min10 data:{}", value);
                                summaryRepository.save(value, TimeIntervalType.MIN10.getValue());

                            }
                        }
                );
        builder
                .stream("SUMMARY_MIN30_DATA", Consumed.with(Serdes.String(), summaryDataSerde))
                .foreach(
                        new ForeachAction<String, FactorSummaryData>() {
                            @Override
                            public void apply(String key, FactorSummaryData value) {
                                logger.info("sava min30 data:{}", value);
                                summaryRepository.save(value, TimeIntervalType.MIN30.getValue());

                            }
                        }
                );


        builder
                .stream("SUMMARY_HOUR_DATA", Consumed.with(Serdes.String(), summaryDataSerde))
                .foreach(
                        new ForeachAction<String, FactorSummaryData>() {
                            @Override
                            public void apply(String key, FactorSummaryData value) {
                                logger.info("sava hour data:{}", value);
                                summaryRepository.save(value, TimeIntervalType.HOUR.getValue());
                                // Takes the start of the day that contains this hour record and
                                // enqueues the device, factor and day key for it, with 300000 as
                                // the second argument. Every hour record of the same day builds
                                // the same key.
                                Long dayTime = DateUtil.getDayStart(value.getDatetime());
                                redisSortedQueue.add(DeviceQueueKeyUtil.getDeviceQueueKey(value.getDeviceCode(), value.getFactorCode(), dayTime, TimeIntervalType.DAY.getValue()), 300000);
                            }
                        }
                );

    }


    private Properties initProperties() {
        Properties props = new Properties();
        props.put(StreamsConfig.APPLICATION_ID_CONFIG, applicationId);
        props.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, brokers);
        // Record timestamps come from JsonTimestampExtractor instead of the default extractor.
        props.put(StreamsConfig.DEFAULT_TIMESTAMP_EXTRACTOR_CLASS_CONFIG, JsonTimestampExtractor.class);
        // One stream thread per available processor, so 8 cores give 8 threads.
        props.put(StreamsConfig.NUM_STREAM_THREADS_CONFIG, Runtime.getRuntime().availableProcessors());

        return props;
    }


    private void initSerde() {
        summaryDataSerde = SerdFactory.create(FactorSummaryData.class);
    }

}

/*
 * Builds and starts a Kafka Streams topology that reads raw factor summaries from SUMMARY_RAW_DATA
 * and rolls them up into tumbling windows of one, ten and thirty minutes and one hour, each
 * written to its own output topic. process() runs once after injection. init() prepares the value
 * serde and the streams properties, then the two hooks let subclasses add streams to the same
 * builder before and after the summary branches. Each branch groups by record key, folds values
 * through DataAggregator starting from a null aggregate, and stamps the output with the window
 * start. Event time comes from JsonTimestampExtractor, so windows follow the timestamp inside each
 * payload.
 */
package com.valdanix.platform.dsms.stream;

import com.valdanix.platform.dsms.dto.FactorSummaryData;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.streams.KafkaStreams;
import org.apache.kafka.streams.KeyValue;
import org.apache.kafka.streams.StreamsBuilder;
import org.apache.kafka.streams.StreamsConfig;
import org.apache.kafka.streams.Topology;
import org.apache.kafka.streams.kstream.Aggregator;
import org.apache.kafka.streams.kstream.Consumed;
import org.apache.kafka.streams.kstream.Initializer;
import org.apache.kafka.streams.kstream.KStream;
import org.apache.kafka.streams.kstream.KeyValueMapper;
import org.apache.kafka.streams.kstream.Materialized;
import org.apache.kafka.streams.kstream.Produced;
import org.apache.kafka.streams.kstream.Serialized;
import org.apache.kafka.streams.kstream.TimeWindows;
import org.apache.kafka.streams.kstream.Windowed;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 功能：因子汇总数据流式处理（分钟、10分钟、30分钟、小时）
 */
public abstract class AbstractStreamProcessor {

    private Logger logger = LoggerFactory.getLogger(AbstractStreamProcessor.class);

    /**
     * Value serde for FactorSummaryData, created by initSummarySerde(). It stays null until init()
     * runs, and every branch builder reads it, so it must be set before the topology is built.
     */
    protected Serde<FactorSummaryData> summaryDataSerde;
    /**
     * Streams configuration filled by initProperties() and handed to KafkaStreams in process().
     * Subclasses can override initProperties() to change it.
     */
    protected Properties props;

    /**
     * Folds each incoming summary into the window's current aggregate; one instance serves all
     * four window branches.
     */
    @Autowired
    private DataAggregator dataAggregator;

    /**
     * Bootstrap server list for the streams client, read from the dsms.kafka.brokers property.
     */
    @Value("${dsms.kafka.brokers}")
    private String brokers;
    /**
     * Kafka Streams uses the application id as its consumer group id and as the prefix of its
     * internal topics, so changing it makes the application start as a new group with new internal
     * topics.
     */
    @Value("${stream.application.id}")
    private String applicationId;

    @PostConstruct
    public void process() {
        logger.info("execute method process()");
        // init() must come first because the branch builders below read summaryDataSerde and the
        // KafkaStreams constructor needs props.
        init();
        final StreamsBuilder builder = new StreamsBuilder();
        // Both hooks are empty here and run in this order on the same builder, so anything added
        // before is registered ahead of the summary branches.
        addOtherStreamBeforeSummaryStream(builder);
        buildSummaryStream(builder);
        addOtherStreamAfterSummaryStream(builder);

        final Topology topology = builder.build();
        // The topology description goes to standard output, not through the logger.
        System.out.println(topology.describe());
        final KafkaStreams streams = new KafkaStreams(topology, props);
        // The handler only logs the failing stream thread's name and error; it does not restart
        // the thread.
        streams.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                logger.error("线程" + t.getName() + "发生异常", e);
            }
        });
        // Closes the streams client when the JVM exits, so its threads stop and its state stores
        // are released.
        Runtime.getRuntime().addShutdownHook(new Thread("streams-shutdown-hook") {
            @Override
            public void run() {
                streams.close();
            }
        });
        // start() returns once the stream threads are launched; processing then runs on those
        // threads, not on the Spring initialisation thread.
        streams.start();
    }

    /**
     * Both steps must finish before process() builds the topology; an override that skips them
     * leaves the serde or props null.
     */
    protected void init() {
        initSummarySerde();
        initProperties();
    }

    /**
     * Empty hook for subclasses to register their own streams before the summary branches.
     */
    protected void addOtherStreamBeforeSummaryStream(final StreamsBuilder builder) {
    }

    /**
     * Empty hook for subclasses, run after all four summary branches are registered.
     */
    protected void addOtherStreamAfterSummaryStream(final StreamsBuilder builder) {
    }

    protected void buildSummaryStream(final StreamsBuilder builder) {
        // All four window branches hang off this single source stream, so each raw record feeds
        // every window size.
        final KStream<String, FactorSummaryData> stream = builder.stream("SUMMARY_RAW_DATA",
                Consumed.with(Serdes.String(), summaryDataSerde));

        buildMinStream(stream);
        buildMin10Stream(stream);
        buildMin30Stream(stream);
        buildHourStream(stream);
    }


    /**
     * String serdes become the defaults for keys and values; any operation that names no serde of
     * its own uses them.
     */
    protected Properties initProperties() {
        props = new Properties();
        props.put(StreamsConfig.APPLICATION_ID_CONFIG, applicationId);
        props.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, brokers);
        props.put(StreamsConfig.DEFAULT_KEY_SERDE_CLASS_CONFIG, Serdes.String().getClass());
        props.put(StreamsConfig.DEFAULT_VALUE_SERDE_CLASS_CONFIG, Serdes.String().getClass());
        // Window assignment uses the time JsonTimestampExtractor reads from the record value, not
        // the broker timestamp, unless the payload carries none.
        props.put(StreamsConfig.DEFAULT_TIMESTAMP_EXTRACTOR_CLASS_CONFIG, JsonTimestampExtractor.class);
        // Two stream threads per available processor, e.g. 8 on a 4-core host; threads beyond the
        // number of tasks stay idle.
        props.put(StreamsConfig.NUM_STREAM_THREADS_CONFIG, Runtime.getRuntime().availableProcessors() * 2);
        return props;
    }

    protected void initSummarySerde() {
        summaryDataSerde = SerdFactory.create(FactorSummaryData.class);
    }

    /**
     * One-minute branch. Unlike the other three, it passes the String key serde and
     * summaryDataSerde to groupByKey explicitly. Each branch names its own state store because
     * store names must be unique within one topology.
     */
    protected void buildMinStream(KStream<String, FactorSummaryData> stream) {
        logger.info("min stream summary");
        // TimeWindows.of without an advance gives tumbling windows aligned to the epoch: 60 000 ms
        // windows, so a record at 10:07:42 falls in the 10:07:00 window.
        stream.groupByKey(Serialized.with(Serdes.String(), summaryDataSerde))
                .windowedBy(TimeWindows.of(TimeUnit.MINUTES.toMillis(1)))
                .aggregate(new Initializer<FactorSummaryData>() {

                    @Override
                    public FactorSummaryData apply() {
                        // The initial aggregate is null. DataAggregator.aggregate detects this and
                        // builds the first aggregate from the window's first record.
                        return null;
                    }
                }, new Aggregator<Object, FactorSummaryData, FactorSummaryData>() {
                    @Override
                    public FactorSummaryData apply(Object key, FactorSummaryData value, FactorSummaryData aggregate) {
                        return dataAggregator.aggregate(value, aggregate);
                    }
                }, Materialized.as("aggregated-stream-store-min").withValueSerde(summaryDataSerde))
                .toStream()
                .map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String, FactorSummaryData>>() {
                    @Override
                    public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
                        // Overwrites the record's datetime with the window start, so every update
                        // of the 10:07 window carries 10:07:00. The Windowed key is unwrapped back
                        // to the plain key for the output topic.
                        value.setDatetime(key.window().start());
                        return new KeyValue<>(key.key(), value);
                    }
                })
                .to("SUMMARY_MIN_DATA", Produced.with(Serdes.String(), summaryDataSerde));
    }

    /**
     * Ten-minute branch with 600 000 ms windows, writing to SUMMARY_MIN10_DATA; a record at
     * 10:07:42 is counted in the 10:00:00 window.
     */
    protected void buildMin10Stream(KStream<String, FactorSummaryData> stream) {
        logger.info("10 min stream summary");
        // groupByKey without arguments takes its serdes from the defaults set in initProperties();
        // only the aggregate store gets summaryDataSerde for values.
        stream.groupByKey()
                .windowedBy(TimeWindows.of(TimeUnit.MINUTES.toMillis(10)))
                .aggregate(new Initializer<FactorSummaryData>() {

                    @Override
                    public FactorSummaryData apply() {
                        return null;
                    }
                }, new Aggregator<String, FactorSummaryData, FactorSummaryData>() {
                    @Override
                    public FactorSummaryData apply(String key, FactorSummaryData value, FactorSummaryData aggregate) {
                        return dataAggregator.aggregate(value, aggregate);
                    }
                }, Materialized.as("aggregated-stream-store-min10").withValueSerde(summaryDataSerde))
                .toStream()
                .map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String, FactorSummaryData>>() {
                    @Override
                    public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
                        value.setDatetime(key.window().start());
                        return new KeyValue<>(key.key(), value);
                    }
                })
                .to("SUMMARY_MIN10_DATA", Produced.with(Serdes.String(), summaryDataSerde));
    }

    /**
     * Thirty-minute branch with 1 800 000 ms windows: 10:07:42 lands in 10:00:00 and 10:31:05 in
     * 10:30:00, with results going to SUMMARY_MIN30_DATA.
     */
    protected void buildMin30Stream(KStream<String, FactorSummaryData> stream) {
        logger.info("30 min stream summary");
        stream.groupByKey()
                .windowedBy(TimeWindows.of(TimeUnit.MINUTES.toMillis(30)))
                .aggregate(new Initializer<FactorSummaryData>() {

                    @Override
                    public FactorSummaryData apply() {
                        return null;
                    }
                }, new Aggregator<String, FactorSummaryData, FactorSummaryData>() {
                    @Override
                    public FactorSummaryData apply(String key, FactorSummaryData value, FactorSummaryData aggregate) {
                        return dataAggregator.aggregate(value, aggregate);
                    }
                }, Materialized.as("aggregated-stream-store-min30").withValueSerde(summaryDataSerde))
                .toStream()
                .map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String, FactorSummaryData>>() {
                    @Override
                    public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
                        value.setDatetime(key.window().start());
                        return new KeyValue<>(key.key(), value);
                    }
                })
                .to("SUMMARY_MIN30_DATA", Produced.with(Serdes.String(), summaryDataSerde));
    }

    /**
     * Hourly branch with 3 600 000 ms windows aligned to whole UTC hours, writing to
     * SUMMARY_HOUR_DATA.
     */
    protected void buildHourStream(KStream<String, FactorSummaryData> stream) {
        logger.info("hour stream summary");
        stream.groupByKey()

                .windowedBy(TimeWindows.of(TimeUnit.HOURS.toMillis(1)))
                .aggregate(new Initializer<FactorSummaryData>() {

                    @Override
                    public FactorSummaryData apply() {
                        return null;
                    }
                }, new Aggregator<String, FactorSummaryData, FactorSummaryData>() {
                    @Override
                    public FactorSummaryData apply(String key, FactorSummaryData value, FactorSummaryData aggregate) {
                        return dataAggregator.aggregate(value, aggregate);
                    }
                }, Materialized.as("aggregated-stream-store-hour").withValueSerde(summaryDataSerde))
                .toStream()
                .map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String, FactorSummaryData>>() {
                    @Override
                    public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
                        // As in the other branches, every update of the 10:00 hour leaves with
                        // datetime 10:00:00, whatever the time of the record that caused it.
                        value.setDatetime(key.window().start());
                        return new KeyValue<>(key.key(), value);
                    }
                })
                .to("SUMMARY_HOUR_DATA", Produced.with(Serdes.String(), summaryDataSerde));
    }
}

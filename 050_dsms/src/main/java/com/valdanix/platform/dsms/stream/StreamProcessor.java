/*
 * Turns raw device readings into per-factor summaries over four time granularities using one Kafka
 * Streams topology that starts when the Spring bean is created. Each message from
 * DSS_REAL_TIME_DATA is split into one single-reading summary per numeric factor, keyed
 * deviceCode_factorCode, and written to SUMMARY_RAW_DATA. That topic is read back and feeds four
 * tumbling-window aggregations of 1, 10, 30 and 60 minutes. Each aggregation folds records through
 * DataAggregator into its own named window store, stamps each result with its window start and
 * writes it to its own summary topic. Both serde fields must be set before any build method runs,
 * because every stage reads them.
 */
package com.valdanix.platform.dsms.stream;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.util.NumberUtil;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.kafka.common.serialization.Deserializer;
import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.serialization.Serializer;
import org.apache.kafka.common.utils.Bytes;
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
import org.apache.kafka.streams.state.WindowStore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 处理原始数据
 *
 */
@Component
public class StreamProcessor {

	private Logger logger = LoggerFactory.getLogger(StreamProcessor.class);

	
	/**
	 * JSON serde for the summary records used by every stage after the raw split; it is null until
	 * initSerde runs.
	 */
	private Serde<FactorSummaryData> summaryDataSerde;
	
	
	/**
	 * JSON serde used only to read the raw source topic.
	 */
	private Serde<FactorsData> factorsDataSerde;
	
	/**
	 * Every window initializer below returns null, so the first record of each window reaches this
	 * aggregator with a null aggregate.
	 */
	@Autowired
	private DataAggregator dataAggregator;
	
	@Value("${dsms.kafka.brokers}")
	private String brokers;
	
	/**
	 * Used as the Kafka Streams application id, which also names the consumer group and prefixes
	 * the changelog topics of the four window stores.
	 */
	@Value("${stream.application.id}")
	private String applicationId;
	
	/**
	 * Queried once per factor value to get its summary mode.
	 */
	@Autowired
	private DeviceFactorService deviceFactorService;
	

	/**
	 * Runs after injection, so brokers, applicationId and the services are already set; start()
	 * returns at once and processing continues on the stream threads.
	 */
	@PostConstruct
	public void process(){
		logger.info("execute method process()");
		
		final Properties properties = initProperties();
		// Must run before the build methods, otherwise Consumed.with and Produced.with would
		// receive null serdes.
		initSerde();
		
		final StreamsBuilder builder = new StreamsBuilder();
		
		//构造原始数据到汇总数据的topo
		buildRawDataStream(builder);
		

		
		// Reading the intermediate topic back means the rekeyed records are partitioned by
		// deviceCode_factorCode in Kafka before any grouping, and all four window stages share
		// this one source.
		final KStream<String, FactorSummaryData> stream = builder.stream("SUMMARY_RAW_DATA", Consumed.with(Serdes.String(),summaryDataSerde));
		
		//构造分钟汇总数据的topo
		buildMinStream(stream);
		
		//构造10分钟汇总数据的topo
		buildMin10Stream(stream);
		
		//构造30分钟汇总数据的topo
		buildMin30Stream(stream);
		
		//构造小时汇总数据的topo
		buildHourStream(stream);
		// Built only after all five stages are registered on the builder.
		final Topology topology = builder.build();
		System.out.println(topology.describe());
		final KafkaStreams streams = new KafkaStreams(topology, properties);
		// The handler only logs the failing thread and its exception; nothing is restarted here.
		streams.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                logger.error("线程" + t.getName() + "发生异常", e);
            }
        });
		// Closes the streams instance when the JVM exits so the stream threads stop instead of
		// being cut off.
		Runtime.getRuntime().addShutdownHook(new Thread("streams-shutdown-hook") {
			@Override
			public void run() {
				streams.close();
			}
		});
		streams.start();
	}
	
	private Properties initProperties() {
		final Properties props = new Properties();
		props.put(StreamsConfig.APPLICATION_ID_CONFIG, applicationId );
		props.put(StreamsConfig.BOOTSTRAP_SERVERS_CONFIG, brokers);
		// The String key default is what the 10-minute, 30-minute and hour stages rely on, since
		// their groupByKey and Materialized set only the value serde.
		props.put(StreamsConfig.DEFAULT_KEY_SERDE_CLASS_CONFIG, Serdes.String().getClass());
	    props.put(StreamsConfig.DEFAULT_VALUE_SERDE_CLASS_CONFIG, Serdes.String().getClass());
	    // The extractor sets each record's timestamp, and that timestamp decides which window the
	    // record lands in.
	    props.put(StreamsConfig.DEFAULT_TIMESTAMP_EXTRACTOR_CLASS_CONFIG, JsonTimestampExtractor.class); 
	    // Two stream threads per available processor, e.g. 4 cores give 8 threads.
	    props.put(StreamsConfig.NUM_STREAM_THREADS_CONFIG, Runtime.getRuntime().availableProcessors()*2); 
		return props;
	}
	
	private void initSerde(){
		// One map serves both deserializers, so each configure call must come right after its own
		// put and before the next put overwrites the same key.
		Map<String, Class> serdeProps = new HashMap<>();
		
		final Serializer<FactorsData> factorsDataJsonSerializer = new JsonSerializer<>();
		final Deserializer<FactorsData> factorsDataDeserializer = new JsonDeserializer<>();
		serdeProps.put("JsonPOJOClass", FactorsData.class);
		// The second argument false configures it as a value deserializer, not a key deserializer.
		factorsDataDeserializer.configure(serdeProps, false);
		factorsDataSerde = Serdes.serdeFrom(factorsDataJsonSerializer, factorsDataDeserializer);

		final Serializer<FactorSummaryData> summaryDataJsonSerializer = new JsonSerializer<>();
		final Deserializer<FactorSummaryData> summaryDataDeserializer = new JsonDeserializer<>();
		serdeProps.put("JsonPOJOClass", FactorSummaryData.class);
		summaryDataDeserializer.configure(serdeProps, false);
		summaryDataSerde = Serdes.serdeFrom(summaryDataJsonSerializer, summaryDataDeserializer);
	}
	
	/**
	 * 把实时原始数据转换成汇总数据格式
	 * @param builder
	 */
	private void buildRawDataStream(StreamsBuilder builder){
		final KStream<String, FactorsData> sourceStream = builder.stream("DSS_REAL_TIME_DATA", Consumed.with(Serdes.String(),factorsDataSerde));
		//先将数据进行转换，转换后kafka中的格式
		sourceStream
				.flatMapValues(value -> {
					// flatMapValues lets one input message yield zero or more summaries, and an
					// empty list drops the message.
					List<FactorSummaryData> dataList = Lists.newArrayList();
					// A message with a null or empty factor list produces nothing and is not
					// logged.
					if (value.getFactorValues() == null || value.getFactorValues().size() == 0)
						return dataList;
					logger.info("received realtime data:{} ",value);
					for (FactorValue factorValue : value.getFactorValues()) {
						String summaryMode;
						try {
							summaryMode = deviceFactorService.getFactorSummaryMode(value.getDeviceCode(), factorValue.getFactorCode());
						} catch (RuntimeException e) {
							// DIS not answering: the value is skipped so that the stream thread goes on
							logger.error("获取因子汇总模式失败, deviceCode: {}, factorCode: {}", value.getDeviceCode(), factorValue.getFactorCode(), e);
							continue;
						}
						//不需要汇总
						if("NO_INTERVAL".equals(summaryMode))
							continue;
						
						// A value that doesn't convert to a number is dropped, so only numeric
						// readings reach the aggregations.
						Double v = NumberUtil.doubleConvert(factorValue.getValue());
						if(v == null)
							continue;
						// Seeds a one-reading summary: a reading of 3.5 gives count 1 and max, min
						// and value all 3.5.
						FactorSummaryData factorSummaryData = new FactorSummaryData();
						factorSummaryData.setFactorCode(factorValue.getFactorCode());
						factorSummaryData.setCount(1);
						factorSummaryData.setDeviceCode(value.getDeviceCode());;
						factorSummaryData.setDeviceType(value.getDeviceType());
						factorSummaryData.setMax(v);
						factorSummaryData.setMin(v);
						factorSummaryData.setValue(v);
						// This reading time is replaced by the window start in every aggregated
						// output.
						factorSummaryData.setDatetime(factorValue.getDatetime());
						dataList.add(factorSummaryData);
					}
					return dataList ;
				})
				.map((key,value) -> new KeyValue(Joiner.on("_").join(value.getDeviceCode(),value.getFactorCode()),value)) //这里把deviceCode和factorCode组成key
				.to("SUMMARY_RAW_DATA",Produced.with(Serdes.String(),summaryDataSerde));
		
	}
	
	/**
	 * 根据aggregate计算出每分钟的汇总数据
	 */
	private void buildMinStream(KStream<String, FactorSummaryData> stream){
		logger.info("min stream summary");
		//base on key which is deviceCode_factorCode build min stream
		stream
				.groupByKey(Serialized.with(Serdes.String(),summaryDataSerde))
				.windowedBy(TimeWindows.of(TimeUnit.MINUTES.toMillis(1)))
				.aggregate(new Initializer<FactorSummaryData>() {
							@Override
							public FactorSummaryData apply() {
								// A null start means there is no empty summary object;
								// DataAggregator gets null for the first record of each minute.
								return null;
							}
						},
						new Aggregator<Object, FactorSummaryData, FactorSummaryData>() {
							@Override
							public FactorSummaryData apply(Object key, FactorSummaryData value, FactorSummaryData aggregate) {
								// The result is kept in the store aggregated-stream-store-min, and
								// the updated aggregate may be forwarded after each incoming
								// record, subject to record caching, so one key and minute can
								// yield several records in SUMMARY_MIN_DATA.
								return dataAggregator.aggregate(value, aggregate);
							}
						},
						Materialized.<String,FactorSummaryData,WindowStore<Bytes, byte[]>>as("aggregated-stream-store-min") 
								.withValueSerde(summaryDataSerde)
				).toStream() //先转换成1分钟粒度的流
				.map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String,FactorSummaryData>>() {
					@Override
					public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
						// For a record at timestamp 125000 ms the one-minute window is [120000,
						// 180000), so datetime becomes 120000.
						value.setDatetime(key.window().start());
						// Unwraps the windowed key back to the plain deviceCode_factorCode string
						// so the output key matches the input key.
						return new KeyValue(key.key(), value);
					}
				})
				
				.to("SUMMARY_MIN_DATA",Produced.with(Serdes.String(),summaryDataSerde));
		
	}
	
	/**
	 * 根据aggregate计算出每10分钟的汇总数据
	 * @param stream
	 */
	private void buildMin10Stream(KStream<String, FactorSummaryData> stream){
		logger.info("10 min stream summary");
		//base on key which is deviceCode_factorCode build 10 minute stream
		stream
				.groupByKey()
				.windowedBy(TimeWindows.of(TimeUnit.MINUTES.toMillis(10)))
				.aggregate(new Initializer<FactorSummaryData>() {
							@Override
							public FactorSummaryData apply() {
								// As in the one-minute stage, the first record of each ten-minute
								// window is aggregated against null.
								return null;
							}
						},
						new Aggregator<String, FactorSummaryData, FactorSummaryData>() {
							@Override
							public FactorSummaryData apply(String key, FactorSummaryData value, FactorSummaryData aggregate) {
								// Results are kept in aggregated-stream-store-min10, separate from
								// the other granularities.
								return dataAggregator.aggregate(value, aggregate);
							}
						},
						Materialized.<String,FactorSummaryData,WindowStore<Bytes, byte[]>>as("aggregated-stream-store-min10") 
								.withValueSerde(summaryDataSerde)
				).toStream() //先转换成10分钟粒度的流
				.map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String,FactorSummaryData>>() {
					@Override
					public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
						// For a record at 125000 ms the ten-minute window is [0, 600000), so
						// datetime becomes 0.
						value.setDatetime(key.window().start());
						return new KeyValue(key.key(), value);
					}
				})
				.to("SUMMARY_MIN10_DATA",Produced.with(Serdes.String(),summaryDataSerde));
	}
	
	
	/**
	 * 根据aggregate计算出每30分钟的汇总数据
	 * @param stream
	 */
	private void buildMin30Stream(KStream<String, FactorSummaryData> stream){
		logger.info("30 min stream summary");
		//base on key which is deviceCode_factorCode build 30 minute stream
		stream
				.groupByKey()
				.windowedBy(TimeWindows.of(TimeUnit.MINUTES.toMillis(30)))
				.aggregate(new Initializer<FactorSummaryData>() {
							@Override
							public FactorSummaryData apply() {
								// The first record of each thirty-minute window is aggregated
								// against null.
								return null;
							}
						},
						new Aggregator<String, FactorSummaryData, FactorSummaryData>() {
							@Override
							public FactorSummaryData apply(String key, FactorSummaryData value, FactorSummaryData aggregate) {
								return dataAggregator.aggregate(value, aggregate);
							}
						},
						Materialized.<String,FactorSummaryData,WindowStore<Bytes, byte[]>>as("aggregated-stream-store-min30")
								.withValueSerde(summaryDataSerde)
				).toStream() //先转换成30分钟粒度的流
				.map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String,FactorSummaryData>>() {
					@Override
					public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
						// For a record at 2000000 ms the thirty-minute window is [1800000,
						// 3600000), so datetime becomes 1800000.
						value.setDatetime(key.window().start());
						return new KeyValue(key.key(), value);
					}
				})
				.to("SUMMARY_MIN30_DATA",Produced.with(Serdes.String(),summaryDataSerde));
	}
	
	/**
	 * 根据aggregate计算出每小时的汇总数据
	 * @param stream
	 */
	private void buildHourStream(KStream<String, FactorSummaryData> stream){
		logger.info("hour stream summary");
		//base on key which is deviceCode_factorCode build hour stream
		stream
				.groupByKey()
				.windowedBy(TimeWindows.of(TimeUnit.HOURS.toMillis(1)))
				.aggregate(new Initializer<FactorSummaryData>() {
							@Override
							public FactorSummaryData apply() {
								// The first record of each hour window is aggregated against null.
								return null;
							}
						},
						new Aggregator<String, FactorSummaryData, FactorSummaryData>() {
							@Override
							public FactorSummaryData apply(String key, FactorSummaryData value, FactorSummaryData aggregate) {
								return dataAggregator.aggregate(value, aggregate);
							}
						},
						Materialized.<String,FactorSummaryData,WindowStore<Bytes, byte[]>>as("aggregated-stream-store-hour")
								.withValueSerde(summaryDataSerde)
				).toStream() //先转换成小时粒度的流
				.map(new KeyValueMapper<Windowed<String>, FactorSummaryData, KeyValue<String,FactorSummaryData>>() {
					@Override
					public KeyValue<String, FactorSummaryData> apply(Windowed<String> key, FactorSummaryData value) {
						// For a record at 4000000 ms the hour window is [3600000, 7200000), so
						// datetime becomes 3600000.
						value.setDatetime(key.window().start());
						return new KeyValue(key.key(), value);
					}
				})
				.to("SUMMARY_HOUR_DATA",Produced.with(Serdes.String(),summaryDataSerde));
	}
	
	
}

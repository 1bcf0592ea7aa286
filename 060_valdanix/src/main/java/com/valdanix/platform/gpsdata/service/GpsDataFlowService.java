/*
 * Spring lifecycle bean that holds the parts of the GPS ingest pipeline. Its constructor builds
 * processors from injected services for coordinate transformation, mileage accumulation, per-point
 * and batch saving, and real-time handling. start creates a reactive Kafka receiver from the
 * injected options and requests its auto-acknowledging record stream. stop disposes the stored
 * Disposable when one is set, and an AtomicBoolean reports the running state to Spring. Because
 * isAutoStartup is false, the context does not start this bean on its own.
 */
package com.valdanix.platform.gpsdata.service;

import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.CoordinateTransformProcessor;
import com.valdanix.platform.gpsdata.core.ThreadGroupIdentity;
import com.valdanix.platform.gpsdata.core.processor.GpsDataBatchSaveProcessor;
import com.valdanix.platform.gpsdata.core.processor.GpsDataMileageAccumulationProcessor;
import com.valdanix.platform.gpsdata.core.processor.GpsDataRealTimeProcessor;
import com.valdanix.platform.gpsdata.core.processor.GpsDataRealTimeSaveProcessor;
import com.valdanix.platform.gpsdata.core.processor.GpsDataSaveProcessor;
import com.valdanix.platform.gpsdata.core.processor.KafkaMessageToGpsDataMapper;
import com.valdanix.platform.gpsdata.core.processor.KafkaRecordToMessage;

import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.SmartLifecycle;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

import reactor.core.Disposable;
import reactor.kafka.receiver.KafkaReceiver;
import reactor.kafka.receiver.ReceiverOptions;

@Service
@EnableConfigurationProperties(KafkaProperties.class)
public class GpsDataFlowService implements SmartLifecycle {

    /**
     * Consumer settings with String keys and values; start builds the KafkaReceiver from them.
     */
    private ReceiverOptions<String, String> kafkaReceiverOptions;
    private CoordinateTransformProcessor coordinateTransformHandler;
    private GpsDataMileageAccumulationProcessor gpsDataMileageAccumulationHandler;
    private GpsDataSaveProcessor gpsDataSaveHandler;
    private GpsDataBatchSaveProcessor gpsDataBatchSaveProcessor;
    private ThreadGroupIdentity groupIdentity;
    /**
     * Disposable for the record stream; stop disposes it only when it is non-null.
     */
    private Disposable fluxDisposable;
    private RedisTemplate<String, GpsFullData> redisTemplate;
    private GpsConfig gpsConfig;
    private GpsDataFullService gpsDataFullService;
    private GpsDataRealTimeSaveProcessor gpsDataRealTimeSaveHandler;
    private GpsDataRealTimeProcessor gpsDataRealTimeHandler;

    @Autowired
    public GpsDataFlowService(ReceiverOptions<String, String> kafkaReceiverOptions,
                              GpsConfig gpsConfig,
                              PositionCache positionCache,
                              ThreadGroupIdentity groupIdentity,
                              GpsDataFullService gpsDataFullService,
                              RedisTemplate<String, GpsFullData> gpsRedisTemplate,
                              GpsRealTimeService gpsRealTimeService,
                              KafkaTemplate<String, String> kafkaTemplate,
                              MileageRecalService mileageRecalService
    ) {
        this.kafkaReceiverOptions = kafkaReceiverOptions;
        coordinateTransformHandler =  new CoordinateTransformProcessor();
        // This processor and the real-time processor built below receive the same PositionCache
        // instance.
        gpsDataMileageAccumulationHandler = new GpsDataMileageAccumulationProcessor(positionCache);
        gpsDataSaveHandler = new GpsDataSaveProcessor(gpsDataFullService);
        gpsDataBatchSaveProcessor = new GpsDataBatchSaveProcessor(gpsDataFullService);
        // Besides the real-time service, the real-time save processor also receives the Kafka
        // template and the mileage recalculation service.
        gpsDataRealTimeSaveHandler = new GpsDataRealTimeSaveProcessor(gpsRealTimeService, kafkaTemplate,mileageRecalService);
        gpsDataRealTimeHandler = new GpsDataRealTimeProcessor(positionCache);
        this.groupIdentity = groupIdentity;
        this.redisTemplate = gpsRedisTemplate;
        this.gpsConfig = gpsConfig;
        this.gpsDataFullService = gpsDataFullService;
    }

    @Override
    public void start() {
        new KafkaRecordToMessage();
        new KafkaMessageToGpsDataMapper();
        // receiveAutoAck yields batches of plain ConsumerRecords, and reactor-kafka acknowledges
        // their offsets itself after each batch completes, with no per-record acknowledge call.
        KafkaReceiver.create(kafkaReceiverOptions).receiveAutoAck();
        // running becomes true as soon as these calls return, without waiting for any record to
        // arrive.
        running.set(true);
    }

    @Override
    public void stop(Runnable callback) {
        // Spring waits for this callback, so it runs only after the synchronous stop has disposed
        // the stream and cleared running.
        stop();
        callback.run();
    }

    @Override
    public void stop() {
        if (fluxDisposable != null) {
            fluxDisposable.dispose();
        }
        running.set(false);
    }

    /**
     * Backs isRunning; set by start and cleared by stop.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public int getPhase() {
        // With the highest phase, Spring starts this bean after the lifecycle beans in lower
        // phases and stops it before them.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isAutoStartup() {
        // With false here the context does not call start on refresh, so start runs only when it
        // is invoked explicitly, for example through the context's start.
        return false;
    }
}

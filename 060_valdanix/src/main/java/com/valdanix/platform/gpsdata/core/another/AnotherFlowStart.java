/*
 * Runs the GPS pipeline as a Spring SmartLifecycle bean. start() marks it running and schedules a
 * RestartTask. That task, on a new thread, subscribes to Kafka, turns each record into GPS
 * entities and splits them into groups keyed by groupIdentity on the device guid. Each group goes
 * through validation, coordinate conversion, DawnPositionFlux, supplement, position check, mileage
 * and real-time handlers, then batch saving. Every subscription and per-group scheduler is added
 * to the shared fluxDisposable composite, which stop() and dispose() tear down and replace, and
 * all errors go to one ErrorConsumer built around this instance.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.PositionControl;
import com.valdanix.platform.gpsdata.core.ThreadGroupIdentity;
import com.valdanix.platform.gpsdata.core.processor.ErrorConsumer;
import com.valdanix.platform.gpsdata.core.processor.GpsDataBatchSaveProcessor;
import com.valdanix.platform.gpsdata.core.processor.InnerKafkaRecordToGpsData;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;
import com.valdanix.platform.gpsdata.service.MileageRecalService;

import java.time.Duration;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Service;

import reactor.core.Disposable;
import reactor.core.Disposables;
import reactor.core.publisher.Flux;
import reactor.core.scheduler.Scheduler;
import reactor.core.scheduler.Schedulers;
import reactor.kafka.receiver.KafkaReceiver;
import reactor.kafka.receiver.ReceiverOptions;
import reactor.kafka.receiver.ReceiverRecord;

/**
 * todo 停止消费
 *
 */
@Service
@EnableConfigurationProperties(KafkaProperties.class)
public class AnotherFlowStart implements SmartLifecycle {

    private final static Logger logger = LoggerFactory.getLogger(DawnPositionFlux.class);
    /**
     * Cap on the start delay; because WAIT_TIME_INTERVAL_MS is also 10000, the delay already
     * reaches the cap at the first restart.
     */
    private static final int MAX_RESTART_WAIT_TIME_MS_ = 10000;
    private static final int WAIT_TIME_INTERVAL_MS     = 10000;
    /**
     * Counts the calls to startInOtherThread; its value before each increment sets the delay of
     * that start.
     */
    private final AtomicLong counter = new AtomicLong(0);
    /**
     * Single-thread scheduler that runs each delayed RestartTask in turn.
     */
    private final ScheduledExecutorService scheduledExecutorService = new ScheduledThreadPoolExecutor(1);

    private ReceiverOptions<String, String> kafkaReceiverOptions;
    private ThreadGroupIdentity groupIdentity;
    private GpsConfig gpsConfig;
    /**
     * Holds the Kafka subscription, every per-group subscription and every per-group scheduler, so
     * one dispose() releases them all. It is replaced with a fresh composite after each dispose,
     * because a disposed Reactor composite disposes anything added to it afterwards.
     */
    private Disposable.Composite fluxDisposable = Disposables.composite();

    private ValidateHandler validateHandler;
    private DeflectionHandler deflectionHandler;
    private SupplementHandler supplementHandler;
    private PositionCheckHandler positionCheckHandler;
    private MileageCalHandler mileageCalHandler;
    private RealTimeHandler realTimeHandler;
    private GpsDataBatchSaveProcessor gpsDataBatchSaveProcessor;
    private PositionControl positionControl;

    private AtomicBoolean running = new AtomicBoolean(false);

    @Autowired
    public AnotherFlowStart(
            ReceiverOptions<String, String> kafkaReceiverOptions,
            ThreadGroupIdentity groupIdentity,
            GpsConfig gpsConfig,
            GpsDataFullService gpsDataFullService,
            MileageRecalService mileageRecalService,
            PositionControl positionControl) {
        this.kafkaReceiverOptions = kafkaReceiverOptions;
        this.groupIdentity = groupIdentity;
        this.gpsConfig = gpsConfig;
        this.positionControl = positionControl;

        // The handlers are built once here and shared by every group pipeline, so any state they
        // keep is seen by all group threads.
        validateHandler = new ValidateHandler(gpsConfig);
        deflectionHandler = new DeflectionHandler();
        supplementHandler = new SupplementHandler(positionControl, mileageRecalService);
        positionCheckHandler = new PositionCheckHandler(positionControl, gpsConfig);
        mileageCalHandler = new MileageCalHandler(positionControl);
        realTimeHandler = new RealTimeHandler(positionControl);
        gpsDataBatchSaveProcessor = new GpsDataBatchSaveProcessor(gpsDataFullService);

    }

    public void start() {
        logger.debug("gps data processing start with Another Flow"); // todo gps数据处理 另一个流程
        // running turns true before the Kafka subscription exists, since that is set up later on
        // another thread.
        running.set(true);


        startInOtherThread();
    }

    /**
     * Disposes every registered subscription and group scheduler, then installs a new empty
     * composite so later adds register normally; unlike stop() it leaves running unchanged.
     */
    public void dispose() {
        // 释放该任务的资源
        if (null != fluxDisposable) {
            fluxDisposable.dispose();
        }
        fluxDisposable = Disposables.composite();
    }



    private void startInOtherThread() {
        long count = counter.getAndAdd(1);
        logger.info("restart the kafka thead,already restart times:{}", count); // 重启kafka线程, 已经重新启动的次数
        // Delay grows with the count and is capped: count 0 starts at once, count 1 waits 10000
        // ms, and count 2 gives 20000 ms, which is cut to 10000 ms.
        long waitTime = count * WAIT_TIME_INTERVAL_MS;
        waitTime = (waitTime >= MAX_RESTART_WAIT_TIME_MS_? MAX_RESTART_WAIT_TIME_MS_: waitTime);
        // A new ErrorConsumer holding this instance is made for every start.
        ErrorConsumer errorConsumer = new ErrorConsumer(this);// 错误消费者
        scheduledExecutorService.schedule(new RestartTask(errorConsumer), waitTime, TimeUnit.MILLISECONDS);
    }

    public class RestartTask implements Runnable {
        ErrorConsumer errorConsumer;

        public RestartTask(ErrorConsumer errorConsumer) {
            this.errorConsumer = errorConsumer;
        }

        @Override
        public void run() {
            // The subscription is built on a fresh thread named kafka-start, so the scheduler's
            // single thread is free again as soon as that thread is launched.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InnerKafkaRecordToGpsData innerKafkaRecordToGpsData = new InnerKafkaRecordToGpsData();
                    // Each run creates a new KafkaReceiver from the same options, so a restart
                    // does not reuse the previous receiver.
                    Flux<ReceiverRecord<String, String>> recordFlux = KafkaReceiver.create(kafkaReceiverOptions).receive();
                    // handle maps each record to a collection of entities, flatMap flattens it,
                    // and groupBy splits the stream by the group key of each guid. map subscribes
                    // each new group straight away and returns its Disposable, so the outer stream
                    // emits only these handles.
                    Disposable disposable = recordFlux
                            .handle(innerKafkaRecordToGpsData::handle)      // 处理成实体类
                            .flatMap(Flux::fromIterable)
                            // gps数据分组
                            .groupBy(d -> groupIdentity.apply(d.getGuid())).map(group -> {            // handle 跟map的作用差不多，但是过滤空
                                // 设备分组使用线程池(单个)，既能保证顺序问题，又能解决多线程处理不过来的问题
                                Scheduler groupScheduler = Schedulers.newSingle(group.key());
                                // Each group gets its own single-thread scheduler named by its
                                // key, so the items of one group are handled in arrival order on
                                // one thread; registering it lets dispose() shut that thread down.
                                fluxDisposable.add(groupScheduler);
                                // Handlers run in sequence on the group's thread. bufferTimeout
                                // then emits a list once 300 items have gathered or 5 seconds have
                                // passed, whichever comes first, and that list is batch saved.
                                // subscribe(null, errorConsumer) consumes items only for their
                                // side effects and sends errors to errorConsumer.
                                Disposable groupDisposable = group
                                        .publishOn(groupScheduler)        // 发布于 创建的线程池
                                        .map(GpsDataProxy::new)
                                        .handle((validateHandler)::handle)                      // 有效性验证
                                        .handle((deflectionHandler)::handle)                  // 偏移处理 完成
                                        // todo 黎明前处理
                                        .transform((source) -> new DawnPositionFlux(source, positionControl, gpsConfig))
                                        .handle((supplementHandler)::handle)                  // 数据补充处理 完成
                                        .handle((positionCheckHandler)::handle)               // 位置检测处理 完成 todo
                                        .handle((mileageCalHandler)::handle)                  // 计算程序 完成
                                        .handle((realTimeHandler)::handle)                    // 实时数据处理 完成
                                        .subscribeOn(Schedulers.elastic())    // 订阅与 有界弹性线程池   todo 是否需要？
                                        .bufferTimeout(300, Duration.ofSeconds(5))    // 缓存 300条或5s 批量保存之前
                                        .handle((gpsDataBatchSaveProcessor)::handle)          // 批量保存
                                        .subscribe(null, errorConsumer);                // 订阅
                                fluxDisposable.add(groupDisposable);                                // 收集到disposable中
                                return groupDisposable;
                            }).subscribe(null, errorConsumer);
                    // Registering the outer subscription lets stop() cancel the Kafka receive
                    // itself, not only the group chains.
                    fluxDisposable.add(disposable);
                }
            }, "kafka-start").start();

        }
    }

    /**
     * Disposes everything in the composite, installs a fresh one and marks the bean stopped.
     * counter is not reset, so a later start waits the capped 10000 ms.
     */
    @Override  // 停止接收
    public void stop() {
        // Like dispose(), this replaces the composite, so a later start() can register
        // subscriptions again.
        if (null != fluxDisposable) {     // 吞吐量受限的任务将无法正常停止
            fluxDisposable.dispose();
        }
        fluxDisposable = Disposables.composite();
        running.set(false);
    }

    /**
     * Spring waits on the callback during shutdown, so it is run as soon as stop() returns.
     */
    @Override
    public void stop(Runnable callback) {
        stop();
        callback.run();
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    /**
     * true makes Spring call start() when the context refreshes.
     */
    @Override
    public boolean isAutoStartup() {
        return true;
    }

    /**
     * Highest phase: this bean starts after, and stops before, lifecycle beans with lower phases.
     */
    @Override
    public int getPhase() {
        return Integer.MAX_VALUE;
    }

}

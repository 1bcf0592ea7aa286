/*
 * Defines one step of a Reactor pipeline: implementers supply process, and the default handle
 * method runs it, emits any non-null result into the sink, and times the call. Running totals of
 * processing time per class are kept in a static map shared by every implementation, updated only
 * when debug logging is on. Redis, Mongo and Kafka exceptions are logged and rethrown, so they
 * reach the sequence's error path; any other exception is logged and swallowed, so only that
 * element is lost.
 */
package com.valdanix.platform.gpsdata.core.processor;

import com.mongodb.MongoException;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.common.KafkaException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.SynchronousSink;

import redis.clients.jedis.exceptions.JedisException;

public interface DataProcessor<S, T> {

    Logger logger = LoggerFactory.getLogger(DataProcessor.class);

    T process(S data);

    static final Map<String, Long> TIME_CONSUMERS = new HashMap<>();

    default void handle(S source, SynchronousSink<T> sink) {
        try {
            long startNano = System.nanoTime();
            T ret = process(source);
            // A null result emits nothing, so process can drop an element by returning null.
            if (ret != null) {
                sink.next(ret);
            }

            long endNano = System.nanoTime();
            if (logger.isDebugEnabled()) {
                String className = getClass().getSimpleName();
                long timeEscape = endNano - startNano;
                Long total = TIME_CONSUMERS.get(className);
                if (total == null) {
                    total = timeEscape;
                } else {
                    total = total + timeEscape;
                }

                TIME_CONSUMERS.put(className, total);
                // Example: 2,500,000 ns logs as 2.5 ms for this call, and a running total of
                // 3,000,000,000 ns logs as 3.0 s.
                logger.debug("Data processed at [{}], time consumes {} ms, totally {} s", className, timeEscape / 1e6, total / 1e9);
            }
        } catch (JedisException e) {
            logger.error("redis发生异常", e);
            throw e;
        } catch (MongoException e) {
            logger.error("mongo发生异常", e);
            throw e;
        } catch (KafkaException e) {
            logger.error("kafka发生异常", e);
            throw e;
        } catch (Exception e) {
            logger.error("gps数据处理发生错误", e);
            // 不影响后续调用
        }
    }
}

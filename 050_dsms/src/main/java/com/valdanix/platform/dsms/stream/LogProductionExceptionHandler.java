/*
 * Handles errors Kafka Streams hits when sending output records: it logs the exception and answers
 * FAIL, so the error is not skipped and the failing task stops. The record contents are not
 * logged, and configure() takes no settings.
 */
package com.valdanix.platform.dsms.stream;

import java.util.Map;

import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.streams.errors.ProductionExceptionHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：对发送异常的进行处理，暂只打印日志
 */
public class LogProductionExceptionHandler implements ProductionExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(LogProductionExceptionHandler.class);

    @Override
    public ProductionExceptionHandlerResponse handle(final ProducerRecord<byte[], byte[]> record,
                                                     final Exception exception) {
        log.error("流处理异常", exception);
        return ProductionExceptionHandlerResponse.FAIL;
    }

    @Override
    public void configure(final Map<String, ?> config) {
        // ignore
    }
}

package com.valdanix.util.kafka.producer;

import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.io.Closeable;
import java.util.HashMap;
import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Kafka producer of String keys and values, built from a SimpleProducerConfig. It must be
 * started before it sends; as a Spring bean it is closed when the context shuts down.
 */
public class SimpleProcuder implements IProducer, Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleProcuder.class);

    private final SimpleProducerConfig config;
    private volatile Producer<String, String> producer;

    public SimpleProcuder(SimpleProducerConfig config) {
        this.config = config;
    }

    /**
     * Creates the Kafka producer; a second call does nothing. Bad settings throw here.
     */
    public synchronized void start() {
        if (producer == null) {
            producer = new KafkaProducer<>(new HashMap<String, Object>(config));
        }
    }

    /**
     * Sends without waiting. A failure the broker reports later is logged, and the returned future
     * throws it.
     */
    @Override
    public Future<RecordMetadata> send(KafkaMsg msg) {
        Producer<String, String> current = producer;
        if (current == null) {
            throw new IllegalStateException("producer is not started");
        }
        ProducerRecord<String, String> record = new ProducerRecord<>(msg.getTopic(), msg.getKey(), msg.getValue());
        return current.send(record, (metadata, exception) -> {
            if (exception != null) {
                LOGGER.error("sending to kafka failed, topic: {}, key: {}", msg.getTopic(), msg.getKey(), exception);
            }
        });
    }

    /**
     * Sends what is still buffered, then closes the producer.
     */
    @Override
    public synchronized void close() {
        if (producer != null) {
            producer.close();
            producer = null;
        }
    }
}

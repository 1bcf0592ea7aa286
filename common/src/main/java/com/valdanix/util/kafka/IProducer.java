package com.valdanix.util.kafka;

import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * Sends messages to Kafka.
 */
public interface IProducer {

    /**
     * Sends the message's value to its topic under its key; the future completes when the broker
     * has acknowledged it.
     */
    Future<RecordMetadata> send(KafkaMsg msg);
}

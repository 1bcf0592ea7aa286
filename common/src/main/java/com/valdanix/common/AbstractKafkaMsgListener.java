package com.valdanix.common;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the Kafka message listeners: gets each record's topic and value, the JSON the producer's
 * KafkaMsg carried, with no envelope to remove.
 */
public abstract class AbstractKafkaMsgListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractKafkaMsgListener.class);

    /**
     * Called by the consumer for each record. A listener's exception is logged and the consumer
     * goes on with the next record.
     */
    public void onMessage(ConsumerRecord<String, String> record) {
        try {
            handleMessage(record.topic(), record.value());
        } catch (Exception e) {
            LOGGER.error("handling message failed, topic: {}, offset: {}, value: {}",
                record.topic(), record.offset(), record.value(), e);
        }
    }

    protected abstract void handleMessage(String topic, String json);
}

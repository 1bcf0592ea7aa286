package com.valdanix.util.kafka.consumer;

import com.valdanix.util.kafka.ClientServiceConfig;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;

/**
 * Settings of a SimpleConsumer: servers, optional client id and the consumer group. Keys and values
 * are read as Strings, so both deserializers default to StringDeserializer; any Kafka consumer
 * property can be put on top (producer properties put here are ignored by the consumer).
 */
public class SimpleConsumerConfig extends ClientServiceConfig {

    private static final long serialVersionUID = 1L;

    public SimpleConsumerConfig(String bootstrapServers, String clientId, String groupId) {
        super(bootstrapServers, clientId);
        put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
        put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
    }
}

package com.valdanix.util.kafka.producer;

import com.valdanix.util.kafka.ClientServiceConfig;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * Settings of a SimpleProcuder. Keys and values are Strings, so both serializers default to
 * StringSerializer; any Kafka producer property can be put on top.
 */
public class SimpleProducerConfig extends ClientServiceConfig {

    private static final long serialVersionUID = 1L;

    public SimpleProducerConfig(String bootstrapServers, String clientId) {
        super(bootstrapServers, clientId);
        put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
    }
}

/*
 * Turns Kafka record bytes into instances of the class that configure reads from the consumer
 * properties, using one Jackson mapper per deserializer. Kafka calls configure before deserialize,
 * and configure is the only place the target class is set.
 */
package com.valdanix.platform.dsms.stream;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.apache.kafka.common.errors.SerializationException;
import org.apache.kafka.common.serialization.Deserializer;

/**
 * Kafka deserializer that reads a JSON record value into the class configured under
 * "JsonPOJOClass"; properties the class lacks are skipped.
 */
public class JsonDeserializer<T> implements Deserializer<T> {

    private final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Class<T> tClass;

    @SuppressWarnings("unchecked")
    @Override
    public void configure(Map<String, ?> props, boolean isKey) {
        tClass = (Class<T>) props.get("JsonPOJOClass");
    }

    @Override
    public T deserialize(String topic, byte[] bytes) {
        // Null bytes, as in a tombstone record, map to null without touching the mapper.
        if (bytes == null) {
            return null;
        }
        try {
            return objectMapper.readValue(bytes, tClass);
        } catch (Exception e) {
            // Any parse or mapping failure reaches Kafka as a SerializationException that wraps
            // the cause.
            throw new SerializationException(e);
        }
    }
}

/*
 * Builds a Kafka Serde for any class from the JSON serializer and deserializer classes.
 */
package com.valdanix.platform.dsms.stream;

import java.util.HashMap;
import java.util.Map;

import org.apache.kafka.common.serialization.Deserializer;
import org.apache.kafka.common.serialization.Serde;
import org.apache.kafka.common.serialization.Serdes;
import org.apache.kafka.common.serialization.Serializer;

/**
 * 序列化工厂
 *
 */
public class SerdFactory {

    /**
     * 创建 json 序列化
     */
    public static <T> Serde<T> create(Class<T> t) {

        Map<String, Class> serdeProps = new HashMap<>();
        Serializer<T> dataJsonSerializer = new JsonSerializer<>();
        Deserializer<T> dataDeserializer = new JsonDeserializer<>();
        // Only the deserializer is configured: JsonPOJOClass names the class it builds, and false
        // marks it as a value deserializer, not a key deserializer.
        serdeProps.put("JsonPOJOClass", t);
        dataDeserializer.configure(serdeProps, false);

        return Serdes.serdeFrom(dataJsonSerializer, dataDeserializer);
    }

}

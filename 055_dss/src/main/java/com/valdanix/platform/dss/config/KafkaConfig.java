/*
 * Binds kafka.bootstrapServers and builds a started producer that sends string keys and values.
 */
package com.valdanix.platform.dss.config;

import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("kafka")
public class KafkaConfig {
    private String bootstrapServers;

    @Bean
    public SimpleProducerConfig producerConfig() {
        SimpleProducerConfig p = new SimpleProducerConfig(bootstrapServers, null);
        // acks=all waits for every in-sync replica, and with one request in flight per connection
        // the three retries cannot reorder messages; linger.ms of 1000 lets sends wait up to a
        // second to batch.
        p.put("acks", "all");
        p.put("linger.ms", 1000);
        p.put("max.in.flight.requests.per.connection", 1);
        p.put("retries", 3);
        p.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        p.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        return  p;
    }

    @Bean
    public SimpleProcuder producer(SimpleProducerConfig config) {
        SimpleProcuder producer = new SimpleProcuder(config);
        try {
            // A start failure is only logged; the bean is still returned, so the application
            // context keeps starting.
            producer.start();
        } catch (Exception e) {
            log.error("启动kafka失败", e);
        }
        return producer;
    }

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    private Logger log = LoggerFactory.getLogger(KafkaConfig.class);
}

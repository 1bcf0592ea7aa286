/*
 * Deprecated holder for kafka.broker.list that builds a Kafka producer config with string keys and
 * values, and a producer started from it. The broker must be bound before producerConfig runs,
 * because its list is read directly with no null check.
 */
package com.valdanix.platform.ans.config;

import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;

@ConfigurationProperties(prefix = "kafka")
@Deprecated
public class KafkaConfig {
    private KafkaBroker broker;
    
    /**
     * Nested binding target for kafka.broker; its list is passed unchanged as the first argument
     * of SimpleProducerConfig.
     */
    public static class KafkaBroker {
        private String list;

        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }
        
    }
    
    private Logger log = LoggerFactory.getLogger(KafkaConfig.class);
    
    
    @Bean
    public SimpleProducerConfig producerConfig() {
        SimpleProducerConfig config = new SimpleProducerConfig(broker.getList(), null);
        // acks=all waits for every in-sync replica, and with one in-flight request per connection
        // the up to three retries cannot reorder messages; linger.ms=1000 lets a send wait up to
        // one second to fill a batch.
        config.put("acks", "all");
        config.put("linger.ms", 1000);
        config.put("max.in.flight.requests.per.connection", 1);
        config.put("retries", 3);
        config.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        config.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        return config;
    }

    @Bean
    public SimpleProcuder producer(SimpleProducerConfig config) {
        SimpleProcuder procuder = new SimpleProcuder(config);
        // A start failure is logged and rethrown, so startup stops rather than returning an
        // unstarted producer.
        try {
            procuder.start();
        } catch (Exception e) {
            log.error("启动kafka失败", e);
            throw new IllegalStateException("启动kafka失败", e);
        }
        return procuder;
    }

    public KafkaBroker getBroker() {
        return broker;
    }

    public void setBroker(KafkaBroker broker) {
        this.broker = broker;
    }
}

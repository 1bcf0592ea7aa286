/*
 * Builds the Kafka producer settings from the broker list in dsms.kafka.brokers and starts one
 * SimpleProcuder bean from them, with Spring injecting the config bean into the producer method.
 */
package com.valdanix.platform.dsms.config;

import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 功能描述: kafka配置
 */
@Configuration
public class KafkaConfig {

    @Value("${dsms.kafka.brokers}")
    private String bootstrapServers;

    private Logger log = LoggerFactory.getLogger(KafkaConfig.class);

    @Bean
    public SimpleProducerConfig producerConfig() {
        SimpleProducerConfig srvConfig = new SimpleProducerConfig(bootstrapServers, null);

        // Each write waits for acknowledgement from every in-sync replica before it counts as
        // sent.
        srvConfig.put("acks", "all");

        // A batch may wait up to 1000 ms to fill before it is sent.
        srvConfig.put("linger.ms", 1000);

        // One in-flight request per connection keeps records in order when one of the 3 retries
        // resends a failed batch.
        srvConfig.put("max.in.flight.requests.per.connection", 1);

        srvConfig.put("retries", 3);

        //配置key的序列化类
        srvConfig.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");

        //配置value的序列化类
        srvConfig.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");

        return srvConfig;
    }

    /**
     * @return 初始化kafka
     */
    @Bean
    public SimpleProcuder producer(SimpleProducerConfig config) {
        SimpleProcuder procuder = new SimpleProcuder(config);
		// 启动实例
        try {
            procuder.start();
        } catch (Exception e) {
            // A start failure is only logged, so the bean is still returned and context start-up
            // goes on.
            log.error("启动kafka失败", e);
        }
        return procuder;
    }
}

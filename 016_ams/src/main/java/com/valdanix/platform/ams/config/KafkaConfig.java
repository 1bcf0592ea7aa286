/*
 * Builds the Kafka consumer beans: a SimpleConsumerConfig made from the kafka.bootstrapServers
 * property, and a SimpleConsumer made from that config and started as soon as the context creates
 * it.
 */
package com.valdanix.platform.ams.config;

import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("kafka")
public class KafkaConfig {
	private Logger log = LoggerFactory.getLogger(KafkaConfig.class);
	 @Value("${kafka.bootstrapServers}")
	 private String bootstrapServers;
	 
	 @Bean
	 public SimpleConsumerConfig consumerConfig() {
		 // The second argument is null and the third is the fixed string AMS_REAL_TIME_DATA; what
		 // they mean is decided inside SimpleConsumerConfig.
		 SimpleConsumerConfig kp = new SimpleConsumerConfig(this.bootstrapServers,
				 	null, "AMS_REAL_TIME_DATA");
         kp.put("acks", "all");
         kp.put("linger.ms", 1000);
         kp.put("max.in.flight.requests.per.connection", 1);
         kp.put("retries", 3);
         kp.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
         kp.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
         return kp;
	 }
	 
	 @Bean
	 public SimpleConsumer consumer(SimpleConsumerConfig config) {
		 SimpleConsumer consumer = new SimpleConsumer(config);
		 // A failed start is only logged, and the consumer is still returned, so the context keeps
		 // loading with a consumer that did not start.
		 try {
			 consumer.start();
		 } catch (Exception e) {
			 log.error("启动kafka失败", e);
		 }
		 return consumer;
	 }

	public String getBootstrapServers() {
		return bootstrapServers;
	}

	public void setBootstrapServers(String bootstrapServers) {
		this.bootstrapServers = bootstrapServers;
	}
}

package com.valdanix.platform.ams.filter;

import com.valdanix.platform.ams.listener.KafkaMsgListener;
import com.valdanix.util.kafka.consumer.SimpleConsumer;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Handler {
	private Logger log = LoggerFactory.getLogger(Handler.class);
	@Autowired
	private SimpleConsumer consumer;
	@Autowired
	private KafkaMsgListener kafkaMsgListener;
	
	/**
	 * Subscribes the listener to DSS_REAL_TIME_DATA once the bean is built. A failure is logged
	 * and fails the start, as the service can raise no alarm without the subscription.
	 */
	@PostConstruct
	public void init() {
		try {
			consumer.subscribe(Arrays.asList("DSS_REAL_TIME_DATA"), kafkaMsgListener);
		} catch (Exception e) {
			log.error("订阅消息异常", e);
			throw e;
		}
	}
}

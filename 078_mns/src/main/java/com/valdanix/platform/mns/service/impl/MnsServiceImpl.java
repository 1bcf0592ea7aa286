/*
 * Builds Spring Integration flows at runtime that route Kafka messages to each listener's
 * destination. For each topic, one shared flow consumes it through a message-driven Kafka adapter
 * and fans messages out on a publish-subscribe channel. Each listener then gets its own flow,
 * registered under its id, that reads from that channel, filters with its selector's processor,
 * sets a JSON content type and hands off to its selector's handler. As a SmartLifecycle bean it
 * loads every stored non-deleted listener at start and registers itself in MnsServiceRegistry.
 */
package com.valdanix.platform.mns.service.impl;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.selector.Selectors;
import com.valdanix.platform.mns.service.MnsService;
import com.valdanix.platform.mns.service.MnsServiceRegistry;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.context.SmartLifecycle;
import org.springframework.integration.channel.DirectChannel;
import org.springframework.integration.dsl.IntegrationFlows;
import org.springframework.integration.dsl.StandardIntegrationFlow;
import org.springframework.integration.dsl.MessageChannels;
import org.springframework.integration.dsl.PublishSubscribeChannelSpec;
import org.springframework.integration.dsl.context.IntegrationFlowContext;
import org.springframework.integration.dsl.context.IntegrationFlowContext.IntegrationFlowRegistration;
import org.springframework.integration.dsl.MessageProcessorSpec;
import org.springframework.integration.kafka.dsl.Kafka;
import org.springframework.integration.kafka.inbound.KafkaMessageDrivenChannelAdapter;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.KafkaMessageListenerContainer;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.MessageHandler;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class MnsServiceImpl implements MnsService, SmartLifecycle {

	private final static Logger log = LoggerFactory.getLogger(MnsServiceImpl.class);

	private boolean isRunning = false;

	/**
	 * Registry key, the simple class name MnsServiceImpl; the registry lower-cases it.
	 */
	private final static String SERVICE_NAME = MnsServiceImpl.class.getSimpleName();

	@Autowired
	private IntegrationFlowContext flowContext;

	@Autowired
	private ListenerServiceImpl listenerService;

	@Autowired
    private KafkaProperties kafkaProperties;

	@Override
	public void removeListener(ListenerDto listener) {
		// Uses the same default-topic rule as addListener, so both resolve the same shared topic
		// flow.
		String topic = listener.getTopic();
		if (Strings.isNullOrEmpty(topic)) {
			topic = listener.getMessageType().defaultTopic();
		}
		// Resolving the channel also registers the topic's shared Kafka flow if none exists yet.
		String kafkaInput = resolveKafkaInputChannel(topic);
		if (kafkaInput != null) {
			// Listener flows are keyed by the listener id as a string, so a listener without a
			// registered flow is skipped; the shared topic flow stays registered after its last
			// listener is removed.
			IntegrationFlowRegistration registration = flowContext.getRegistrationById(listener.getId().toString());
			if (registration != null) {
				flowContext.remove(listener.getId().toString());
			}
		}
	}

	@Override
	public void updateListener(ListenerDto listener) {
		// Removal goes by listener id, so it finds the old flow even if the topic changed; the new
		// flow is then registered under the same id.
		removeListener(listener);
		addListener(listener);
	}

	@Override
	public void addListener(ListenerDto listener) {
		String uri = listener.getDestination();
		// Spring Assert throws IllegalArgumentException, so nothing is registered for an invalid
		// listener.
		Assert.hasText(uri, "Destination should be provided");
		MessageType messageType = listener.getMessageType();
		Assert.notNull(messageType, "Message type should be provided");
		String topic = listener.getTopic();
		if (Strings.isNullOrEmpty(topic)) {
			topic = listener.getMessageType().defaultTopic();
		}
		// If the topic is blank and the type's default topic is also empty, this rejects the
		// listener.
		Assert.hasText(topic, "Topic should be provided");

		String kafkaInput = resolveKafkaInputChannel(topic);
		//创建转发规则

		Selectors messageSelector = Selectors.resolveSelector(messageType);
		MessageProcessorSpec<?> processorSpec = messageSelector.processorSpec(listener);
		MessageHandler messageHandler = messageSelector.messageHandler(listener);

		log.info("Creating a message handler, info: {}", listener.toString());

		// Each listener flow subscribes to the topic's publish-subscribe channel by name, so every
		// listener on a topic receives every message; the filter drops messages its processor
		// rejects.
		StandardIntegrationFlow flow = IntegrationFlows.from(kafkaInput)
				.filter(processorSpec)
				.enrichHeaders(header -> header
						.header("Content-Type", "application/json"))
				.handle(messageHandler).get();

		// Registering under the listener id is what lets removeListener find and remove this flow
		// later.
		flowContext.registration(flow).id(listener.getId().toString()).register();
	}

	/**
	 * 创建kafka消息通道
	 */
	private String resolveKafkaInputChannel(String topic){
		KafkaDslIdBuilder idBuilder = new KafkaDslIdBuilder(topic);
		String flowId = idBuilder.flowId();
		// A flow already registered as kafka-flow-<topic> means the topic is being consumed, so
		// its channel name is reused instead of opening a second consumer.
		IntegrationFlowRegistration registration = flowContext.getRegistrationById(flowId);
		if(registration != null) {
			MessageChannel inputChannel = registration.getInputChannel();
			assert inputChannel != null;
			return idBuilder.pubSubId();
		}

		String sourceId = idBuilder.sourceId();


		String outputChannelId = idBuilder.outputChannelId();

		DirectChannel directChannel = MessageChannels.direct(outputChannelId).get();

		KafkaMessageDrivenChannelAdapter<String, String> adapter = Kafka.messageDrivenChannelAdapter(kafkaMessageListenerContainer(Collections.singletonList(topic)))
				.id(sourceId)
				.outputChannel(directChannel)
				.get();


		// Zero core threads, a hand-off queue and no upper bound: each delivery reuses an idle
		// thread or starts a new one, and idle threads end after one hour, so subscribers run in
		// parallel.
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
				1L, TimeUnit.HOURS,
				new SynchronousQueue<>());
		PublishSubscribeChannelSpec<?> channel = MessageChannels.publishSubscribe(idBuilder.pubSubId(), threadPoolExecutor);

		StandardIntegrationFlow flow = IntegrationFlows.from(adapter).channel(channel).get();

		// Registered under kafka-flow-<topic>, the id that the lookup above finds on later calls
		// for the same topic.
		flowContext.registration(flow).id(flowId).register();
		return idBuilder.pubSubId();
	}

	private KafkaMessageListenerContainer<String, String> kafkaMessageListenerContainer(List<String> topics){
		return new KafkaMessageListenerContainer<>(kafkaConsumerFactory(topics), new ContainerProperties(topics.toArray(new String[0])));
	}

	private ConsumerFactory<String, String> kafkaConsumerFactory(List<String> topics){
		Map<String, Object> properties = kafkaProperties.buildConsumerProperties();
		// Group and client ids come from the joined topic names; for example, topic alerts gives
		// group mns-g-alerts and client mns-c-alerts. Every other consumer setting comes from
		// Spring Boot's Kafka properties.
		String id = Joiner.on("").join(topics);
		String groupId = "mns-g-"+id;
		String client = "mns-c-"+id;
		properties.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
		properties.put(ConsumerConfig.CLIENT_ID_CONFIG, client);
		return new DefaultKafkaConsumerFactory<>(properties);
	}

	@Override
	public void start() {
		log.info("{} is start to run", SERVICE_NAME);
		// Rebuilds flows for every non-deleted listener; an exception in addListener stops the
		// loop and propagates out of start.
		List<ListenerDto> listeners = listenerService.findAll();
		listeners.forEach(this::addListener);
		MnsServiceRegistry.register(SERVICE_NAME, this);
		isRunning = true;
	}

	@Override
	public void stop() {
		// Only deregisters this service; the flows that were registered stay in the flow context.
		MnsServiceRegistry.remove(SERVICE_NAME);
		isRunning = false;
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	@Override
	public boolean isAutoStartup() {
		return true;
	}

	@Override
	public void stop(Runnable callback) {
		stop();
		// Spring's callback runs on a new thread after the synchronous stop.
		new Thread(callback).start();
		isRunning = false;
	}

	@Override
	public int getPhase() {
		// Highest phase: started after all other lifecycle beans and stopped before them.
		return Integer.MAX_VALUE;
	}
}

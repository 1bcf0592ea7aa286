/*
 * Publishes and subscribes over Kafka. publishMessage wraps the message in a KafkaMsg and sends it
 * on one shared producer, which producer() builds lazily with double-checked locking.
 * subscribeMessage builds, subscribes and starts a new consumer on every call. Both copy every
 * entry of the shared config, take the bootstrap servers and client id from it, and register each
 * started client with the service manager.
 */
package com.valdanix.common.service.imp.kafka;

import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.util.kafka.ClientServiceConfig;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.msg.KafkaMsg;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import java.util.List;

import org.apache.kafka.clients.CommonClientConfigs;
import org.apache.kafka.clients.consumer.ConsumerConfig;

/**
 * ISubscribePublishService on Kafka. Publishing uses one producer, made on first use; each
 * subscription gets its own consumer. Both take their settings from the ClientServiceConfig and
 * are handed to the IServiceManager, which closes them.
 */
public class KafkaSubscribePublishService implements ISubscribePublishService {

    private final ClientServiceConfig config;
    private final IServiceManager serviceManager;
    /**
     * volatile lets the unlocked read in producer() see a fully built, started producer once
     * another thread has set the field.
     */
    private volatile SimpleProcuder producer;

    public KafkaSubscribePublishService(ClientServiceConfig config, IServiceManager serviceManager) {
        this.config = config;
        this.serviceManager = serviceManager;
    }

    @Override
    public void publishMessage(String topic, String key, Object message) {
        producer().send(KafkaMsg.buildMsg(topic, key, message));
    }

    @Override
    public void subscribeMessage(String group, AbstractKafkaMsgListener listener, List<String> topics) {
        SimpleConsumerConfig consumerConfig = new SimpleConsumerConfig(bootstrapServers(), clientId(), group);
        consumerConfig.putAll(config);
        // This is set after putAll so that a group.id in the shared config cannot replace the
        // subscription's own group.
        consumerConfig.put(ConsumerConfig.GROUP_ID_CONFIG, group);
        SimpleConsumer consumer = new SimpleConsumer(consumerConfig);
        consumer.subscribe(topics, listener);
        consumer.start();
        serviceManager.manage(consumer);
    }

    private SimpleProcuder producer() {
        SimpleProcuder current = producer;
        if (current == null) {
            synchronized (this) {
                // The field is read again under the lock, so two threads racing on the first
                // publish do not both create a producer.
                current = producer;
                if (current == null) {
                    SimpleProducerConfig producerConfig = new SimpleProducerConfig(bootstrapServers(), clientId());
                    producerConfig.putAll(config);
                    current = new SimpleProcuder(producerConfig);
                    current.start();
                    // The field is set only after start(), so other threads never get an unstarted
                    // producer.
                    producer = serviceManager.manage(current);
                }
            }
        }
        return current;
    }

    private String bootstrapServers() {
        // The config value must be a String; any other type fails this cast.
        return (String) config.get(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG);
    }

    private String clientId() {
        return (String) config.get(CommonClientConfigs.CLIENT_ID_CONFIG);
    }
}

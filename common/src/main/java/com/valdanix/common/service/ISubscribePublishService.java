package com.valdanix.common.service;

import com.valdanix.common.AbstractKafkaMsgListener;

import java.util.List;

/**
 * Publishes messages to topics and subscribes listeners to topics.
 */
public interface ISubscribePublishService {

    /**
     * Publishes the message's JSON (a String as it is) to the topic under the key.
     */
    void publishMessage(String topic, String key, Object message);

    /**
     * Hands every message of the topics to the listener, as a member of the consumer group.
     */
    void subscribeMessage(String group, AbstractKafkaMsgListener listener, List<String> topics);
}

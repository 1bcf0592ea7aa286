/*
 * Wraps Spring's static MessageBuilder factory methods in instance methods, so callers get
 * builders through an object instead of static calls.
 */
package com.valdanix.platform.mns.util;

import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;

public class MessageBuilderFactory {
    public <T> MessageBuilder<T> fromMessage(Message<T> message) {
        return MessageBuilder.fromMessage(message);
    }

    public <T> MessageBuilder<T> withPayload(T payload) {
        return MessageBuilder.withPayload(payload);
    }
}

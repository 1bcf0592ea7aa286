/*
 * Strategy that derives a string from a listener and the outgoing message; Selectors uses
 * implementations for Kafka topics and record keys.
 */
package com.valdanix.platform.mns.selector;

import com.valdanix.platform.mns.dto.ListenerDto;

import org.springframework.messaging.Message;

public interface KeyGenerator {
    String generate(ListenerDto listener, Message<?> message);
}

/*
 * Names the Kafka topic for a listener as "mns-" plus its tenant id, ignoring the message; for
 * example, tenant t1 gives mns-t1.
 */
package com.valdanix.platform.mns.selector;

import com.valdanix.platform.mns.dto.ListenerDto;

import org.springframework.messaging.Message;

public class DefaultKafkaTopicGenerator implements KeyGenerator {
    @Override
    public String generate(ListenerDto listener, Message<?> message) {
        String tenantId = listener.getTenantId();
        return "mns-" + tenantId;
    }
}

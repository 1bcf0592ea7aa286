package com.valdanix.platform.mns.handler.mapper;

import java.util.Map;

import org.springframework.messaging.MessageHeaders;

/**
 * A strategy for mapping to and from message headers.
 *
 */
public interface HeaderMapper<T> {

    /**
     * Implementations copy header values onto target; toHeaders builds the reverse map.
     */
    void fromHeaders(MessageHeaders headers, T target);

    Map<String, Object> toHeaders(T source);

}

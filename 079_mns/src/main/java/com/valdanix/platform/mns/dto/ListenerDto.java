package com.valdanix.platform.mns.dto;

import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.valid.ListenerDtoCheck;

import java.util.Map;

/**
 * A message listener: which messages of a tenant to forward, and where to send them.
 */
@ListenerDtoCheck
public class ListenerDto {

    /**
     * Listener id
     */
    private Long id;

    /**
     * Listener name
     */
    private String name;

    /**
     * Tenant id
     */
    private String tenantId;

    /**
     * Message type, which fixes the send type and default topic
     */
    private MessageType messageType;

    /**
     * Destination: a URL for HTTP, host:port for Kafka
     */
    private String destination;

    /**
     * Kafka topic to read; the message type's default topic when empty
     */
    private String topic;

    /**
     * Extra parameters, such as accessKey and accessSecret
     */
    private Map<String, String> params;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * params is left out, as it holds the access secret.
     */
    @Override
    public String toString() {
        return "ListenerDto{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", messageType=" + messageType +
                ", destination='" + destination + '\'' +
                ", topic='" + topic + '\'' +
                '}';
    }
}

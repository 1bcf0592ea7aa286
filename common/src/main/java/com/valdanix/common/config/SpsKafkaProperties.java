package com.valdanix.common.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Kafka settings of the subscribe/publish service, bound from sps.kafka.*: bootstrap-servers,
 * client-id, and properties (any other Kafka client property by its Kafka name).
 */
@ConfigurationProperties(prefix = "sps.kafka")
public class SpsKafkaProperties {

    private String bootstrapServers;
    private String clientId;
    private Map<String, String> properties = new HashMap<>();

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}

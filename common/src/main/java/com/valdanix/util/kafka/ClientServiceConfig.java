package com.valdanix.util.kafka;

import java.util.HashMap;

import org.apache.kafka.clients.CommonClientConfigs;

/**
 * Settings of a Kafka client: the bootstrap servers, an optional client id and any other Kafka
 * property, kept under the names the Kafka clients read.
 */
public class ClientServiceConfig extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /**
     * A null client id is left out, so Kafka names the client itself.
     */
    public ClientServiceConfig(String bootstrapServers, String clientId) {
        put(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        if (clientId != null) {
            put(CommonClientConfigs.CLIENT_ID_CONFIG, clientId);
        }
    }
}

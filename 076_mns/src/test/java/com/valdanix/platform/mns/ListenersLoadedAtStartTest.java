/*
 * Starts the whole MNS application twice against one MariaDB database. The first run creates two
 * listeners over HTTP, deletes one and is closed. The second run must have registered an
 * integration flow, keyed by listener id, only for the listener that remains. The first run uses
 * ddl-auto create and the second update, so the schema is built once and the stored rows survive
 * the restart.
 */
package com.valdanix.platform.mns;

import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.dto.ListenerDto;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.integration.dsl.context.IntegrationFlowContext;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Listeners stored by one run of the program forward again after a restart, deleted ones do not.
 */
class ListenersLoadedAtStartTest {

    private static final String DATABASE = "--spring.datasource.url=jdbc:mariadb://localhost:3306/mns_start_test?createDatabaseIfNotExist=true";

    /**
     * Suffix on names, tenant and topic keeps this run's listeners and topic apart from those of
     * other runs.
     */
    private final String run = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void activeListenersAreLoadedAtStart() {
        Long kept;
        Long deleted;
        // try-with-resources closes the first context before the second starts, so any flow seen
        // later can only come from stored rows.
        try (ConfigurableApplicationContext first = start("create")) {
            RestTemplate http = new RestTemplate();
            String api = "http://localhost:" + first.getEnvironment().getProperty("local.server.port") + "/listener/";
            kept = idOf(http.postForObject(api + "create", listener("kept-" + run), Map.class));
            deleted = idOf(http.postForObject(api + "create", listener("deleted-" + run), Map.class));
            // Deleted through the API, so its stored state must keep its flow from coming back.
            http.delete(api + "delete?id=" + deleted);
        }
        try (ConfigurableApplicationContext second = start("update")) {
            IntegrationFlowContext flows = second.getBean(IntegrationFlowContext.class);
            // Flow registrations are looked up by the listener id as a string.
            assertThat(flows.getRegistrationById(kept.toString())).isNotNull();
            assertThat(flows.getRegistrationById(deleted.toString())).isNull();
        }
    }

    private static ConfigurableApplicationContext start(String ddlAuto) {
        return new SpringApplicationBuilder(MnsApplication.class).run("--spring.profiles.active=test", "--server.port=0",
                DATABASE, "--spring.jpa.hibernate.ddl-auto=" + ddlAuto);
    }

    private ListenerDto listener(String name) {
        ListenerDto dto = new ListenerDto();
        dto.setName(name);
        dto.setTenantId("t-" + run);
        dto.setMessageType(MessageType.ANS_ALERT);
        dto.setDestination("localhost:9092");
        dto.setTopic("MNS_TEST_START_" + run);
        return dto;
    }

    private static Long idOf(Map<?, ?> result) {
        // The response is the Result JSON read as a Map: ret holds the created listener, and a
        // JSON number may come back as Integer or Long, so it is read through Number.
        return ((Number) ((Map<?, ?>) result.get("ret")).get("id")).longValue();
    }
}

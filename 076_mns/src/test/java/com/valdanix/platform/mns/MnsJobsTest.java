/*
 * Boots MNS on a random port with the test profile and drives it through ListenerDataFeignClient
 * and a real Kafka broker. Listener create, update and delete are checked against the flow
 * registrations in IntegrationFlowContext, keyed by listener id. ANS alarms sent to a listener's
 * topic must reach the topic "mns-" plus tenant id only when their tenantId matches. DSS factor
 * messages must be posted to this application's own /mns/message only for devices that the mocked
 * DIS client lists for the tenant, and no longer once the listener is deleted.
 */
package com.valdanix.platform.mns;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.controller.MnsController;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.platform.mns.ui.ListenerDataFeignClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.integration.dsl.context.IntegrationFlowContext;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.test.context.ActiveProfiles;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.when;

/**
 * MNS jobs through its Feign library (081) and Kafka: listener CRUD that the forwarding flows
 * follow, ANS alarms of a tenant to its Kafka destination, DSS factor data of the tenant's devices
 * (DIS answered by a mock) posted signed to 080's /mns/message.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
class MnsJobsTest {

    @Autowired
    private ListenerDataFeignClient listeners;
    @Autowired
    private IntegrationFlowContext flows;
    @Autowired
    private KafkaTemplate<String, String> kafka;
    @Autowired
    private KafkaProperties kafkaProperties;
    /**
     * DIS is a Mockito mock, so the tenant's device list is whatever the test stubs.
     */
    @MockBean
    private IDisDeviceFeignClient dis;
    /**
     * A spy on the real controller: its message method still runs, and the test can wrap it to
     * record each answer.
     */
    @SpyBean
    private MnsController receiver;
    @LocalServerPort
    private int port;

    /**
     * Per-instance suffix shared by names, tenants, topics and the consumer group, so runs against
     * the same broker and database do not meet.
     */
    private final String run = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void listenerCrudIsValidatedAndFollowedByTheFlows() {
        ListenerDto nameless = listener(null, MessageType.ANS_ALERT, "localhost:9092");
        // A validation failure comes back as an error text in err, not as an exception from the
        // Feign call.
        assertThat(listeners.create(nameless).getErr()).isEqualTo("name不能位空");

        ListenerDto crud = listener("crud-" + run, MessageType.ANS_ALERT, "localhost:9092");
        // a topic of its own: the default ANS_ALARM would join the consumer group of a running MNS
        crud.setTopic("MNS_TEST_CRUD_" + run);
        ListenerDto created = listeners.create(crud).getRet();
        String flowId = created.getId().toString();
        // Creating a listener registers its flow at once under the new id.
        assertThat(flows.getRegistrationById(flowId)).isNotNull();
        assertThat(listeners.query(null, "crud-" + run, null, 1, 10).getRet().getItems())
                .extracting(ListenerDto::getTenantId).containsExactly("t-" + run);

        created.setTenantId("t2-" + run);
        // The changed tenant comes back from update, and a tenant query then finds exactly one
        // row, so the row is changed in place rather than added.
        assertThat(listeners.update(created).getRet().getTenantId()).isEqualTo("t2-" + run);
        assertThat(listeners.query(null, null, "t2-" + run, 1, 10).getRet().getRowCount()).isEqualTo(1);
        // After update the flow is still registered under the same id.
        assertThat(flows.getRegistrationById(flowId)).isNotNull();

        // Delete both removes the flow and the stored row; a name query then has no items.
        assertThat(listeners.delete(created.getId()).getRc()).isEqualTo(Result.RC_SUCCESS);
        assertThat(flows.getRegistrationById(flowId)).isNull();
        QueryResult<ListenerDto> afterDelete = listeners.query(null, "crud-" + run, null, 1, 10).getRet();
        assertThat(afterDelete.getItems()).isEmpty();
    }

    @Test
    void deletingOrUpdatingAnUnknownListenerIsAnArgumentError() {
        // No row will have Long.MAX_VALUE as its id; delete and update both report the missing id
        // in err.
        assertThat(listeners.delete(Long.MAX_VALUE).getErr()).isEqualTo("No such entity for id:" + Long.MAX_VALUE);
        ListenerDto unknown = listener("unknown-" + run, MessageType.ANS_ALERT, "localhost:9092");
        unknown.setId(Long.MAX_VALUE);
        assertThat(listeners.update(unknown).getErr()).isEqualTo("No such entity for id:" + Long.MAX_VALUE);
    }

    @Test
    void ansAlarmsOfTheTenantGoToItsKafkaDestination() throws Exception {
        ListenerDto ans = listener("ans-" + run, MessageType.ANS_ALERT, "localhost:9092");
        ans.setTopic("MNS_TEST_ANS_" + run);
        ListenerDto created = listeners.create(ans).getRet();
        // The other tenant's alarm is sent without waiting; the send below is awaited with get(),
        // so the broker has acknowledged it before polling starts.
        kafka.send(ans.getTopic(), "a1", "{\"tenantId\":\"other\",\"alarmId\":\"A-0\"}");
        kafka.send(ans.getTopic(), "a2", "{\"tenantId\":\"t-" + run + "\",\"alarmId\":\"A-1\"}").get();

        List<String> forwarded = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = consumer()) {
            // Forwarded alarms arrive on "mns-" plus the tenant id, keyed by that same string, as
            // the loop asserts.
            consumer.subscribe(Collections.singletonList("mns-t-" + run));
            long end = System.currentTimeMillis() + 30_000;
            // Polls in half-second steps for up to 30 seconds and stops after the first poll that
            // returns records; containsExactly then shows only the matching tenant's alarm was
            // among them.
            while (forwarded.isEmpty() && System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    assertThat(record.key()).isEqualTo("mns-t-" + run);
                    forwarded.add(record.value());
                }
            }
        }
        // Deleted before the assertion, so the flow is removed even when the assertion fails.
        listeners.delete(created.getId());
        assertThat(forwarded).containsExactly("{\"tenantId\":\"t-" + run + "\",\"alarmId\":\"A-1\"}");
    }

    @Test
    void dssDataOfTheTenantsDevicesIsPostedSignedUntilTheListenerIsDeleted() throws Exception {
        DeviceDto device = new DeviceDto();
        device.setCode("D-" + run);
        // Only D-<run> is listed for the tenant, so the D-other message below must not be posted.
        when(dis.findList(null, null, "t-" + run, null)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(device)));
        List<String> verdicts = Collections.synchronizedList(new ArrayList<>());
        // Wraps the real handler: callRealMethod runs the receiver's own check, and its answer
        // string is recorded; "true" means the signed post was accepted.
        doAnswer(call -> {
            String verdict = (String) call.callRealMethod();
            verdicts.add(verdict);
            return verdict;
        }).when(receiver).message(any(HttpServletRequest.class));

        ListenerDto dss = listener("dss-" + run, MessageType.DSS_FACTOR, "http://localhost:" + port + "/mns/message");
        dss.setTopic("MNS_TEST_DSS_" + run);
        Map<String, String> params = new HashMap<>();
        params.put("accessKey", "YOUR_ACCESS_KEY");
        // The answer is "true" only if a post signed with these keys passes the receiving check.
        params.put("accessSecret", "YOUR_ACCESS_SECRET");
        dss.setParams(params);
        ListenerDto created = listeners.create(dss).getRet();
        kafka.send(dss.getTopic(), "D-other", "{\"deviceCode\":\"D-other\"}");
        kafka.send(dss.getTopic(), "D-" + run, "{\"deviceCode\":\"D-" + run + "\",\"factorValues\":[]}").get();
        // Waits for the first answer; exactly one "true" shows the D-other message was not posted
        // by then.
        waitFor(() -> !verdicts.isEmpty());
        assertThat(verdicts).containsExactly("true");

        listeners.delete(created.getId());
        kafka.send(dss.getTopic(), "D-" + run, "{\"deviceCode\":\"D-" + run + "\",\"factorValues\":[]}").get();
        // Nothing should happen here, so there is no event to wait on; a fixed 3 seconds gives a
        // late post time to show before the list is checked unchanged.
        Thread.sleep(3_000);
        assertThat(verdicts).containsExactly("true");
    }

    private ListenerDto listener(String name, MessageType type, String destination) {
        ListenerDto dto = new ListenerDto();
        dto.setName(name);
        dto.setTenantId("t-" + run);
        dto.setMessageType(type);
        dto.setDestination(destination);
        return dto;
    }

    private KafkaConsumer<String, String> consumer() {
        // Starts from Spring Boot's Kafka consumer settings, such as broker and deserializers,
        // with a group id of this run's own, so no other consumer's committed offsets apply.
        Map<String, Object> props = kafkaProperties.buildConsumerProperties();
        props.put(ConsumerConfig.GROUP_ID_CONFIG, "mns-test-" + run);
        return new KafkaConsumer<>(props);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        // Checks every 200 ms for up to 30 seconds and returns quietly on timeout, leaving the
        // caller's assertion to report the failure.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }
}

/*
 * Checks the tenant filter for ANS_ALERT payloads by feeding it JSON strings directly as Spring
 * messages, with no Kafka involved.
 */
package com.valdanix.platform.mns.dsl.ansalert;

import org.junit.jupiter.api.Test;
import org.springframework.messaging.support.MessageBuilder;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * An ANS_ALERT listener passes only the alarms whose tenantId is its tenant.
 */
class AnsAlertMessageFilterProcessorTest {

    /**
     * Bound to tenant t-1; each case below differs only in the payload's tenantId.
     */
    private final AnsAlertMessageFilterProcessor filter = new AnsAlertMessageFilterProcessor("t-1");

    @Test
    void passesOnlyAlarmsOfItsTenant() {
        assertThat(filter.processMessage(MessageBuilder.withPayload("{\"tenantId\":\"t-1\",\"alarmId\":\"A\"}").build())).isTrue();
        assertThat(filter.processMessage(MessageBuilder.withPayload("{\"tenantId\":\"t-2\",\"alarmId\":\"A\"}").build())).isFalse();
        // A payload with no tenantId at all is rejected rather than treated as a match.
        assertThat(filter.processMessage(MessageBuilder.withPayload("{\"alarmId\":\"A\"}").build())).isFalse();
    }
}

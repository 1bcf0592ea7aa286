/*
 * Tests the DSS_FACTOR filter against a mocked DIS device client. The client is made available to
 * the filter through SpringBeanRegistryUtils by registering it in a static application context
 * before each test. Records are built with the Kafka key header that the filter reads. Stubbed
 * results decide which device codes count as the tenant's, and the second test checks that a
 * failed lookup is not kept.
 */
package com.valdanix.platform.mns.dsl.dssfactor;

import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.ui.service.IDisDeviceFeignClient;
import com.valdanix.platform.mns.service.SpringBeanRegistryUtils;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * A DSS_FACTOR listener passes a record only when its Kafka key is a device code of its tenant in
 * DIS; a failed DIS lookup rejects the record and is tried again with the next one.
 */
class DssFactorsDataMessageFilterProcessorTest {

    private final IDisDeviceFeignClient disClient = mock(IDisDeviceFeignClient.class);

    @BeforeEach
    void registerDisClient() {
        // Registered in each test before the filter is constructed, so every filter sees this
        // test's mock.
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("disDeviceClient", disClient);
        new SpringBeanRegistryUtils().setApplicationContext(context);
    }

    @Test
    void passesOnlyRecordsKeyedByDevicesOfItsTenant() {
        DeviceDto device = new DeviceDto();
        device.setCode("D-1");
        // Only the tenant argument is set; the other three lookup arguments are null, so the stub
        // matches exactly that call.
        when(disClient.findList(null, null, "t-1", null)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(device)));
        DssFactorsDataMessageFilterProcessor filter = new DssFactorsDataMessageFilterProcessor("t-1");

        assertThat(filter.processMessage(record("D-1"))).isTrue();
        assertThat(filter.processMessage(record("D-2"))).isFalse();
        // This message has no kafka_receivedMessageKey header, so there is no key to match and the
        // record is rejected.
        assertThat(filter.processMessage(MessageBuilder.withPayload("{}").build())).isFalse();
    }

    @Test
    void failedLookupRejectsAndIsRetried() {
        DeviceDto device = new DeviceDto();
        device.setCode("D-1");
        // Consecutive stubs: the first call returns a failed result and every later call returns
        // the list with D-1.
        when(disClient.findList(null, null, "t-1", null))
                .thenReturn(RestResultDto.newFalid("DIS down"))
                .thenReturn(RestResultDto.newSuccess(Collections.singletonList(device)));
        DssFactorsDataMessageFilterProcessor filter = new DssFactorsDataMessageFilterProcessor("t-1");

        // The failed first lookup rejects D-1, and the failure is not kept: the next message
        // queries DIS again and then passes.
        assertThat(filter.processMessage(record("D-1"))).isFalse();
        assertThat(filter.processMessage(record("D-1"))).isTrue();
        verify(disClient, times(2)).findList(null, null, "t-1", null);
    }

    private static Message<String> record(String key) {
        // Spring Kafka puts a record's key in this header; the payload's deviceCode is only
        // filler, as the filter goes by the key.
        return MessageBuilder.withPayload("{\"deviceCode\":\"" + key + "\"}").setHeader("kafka_receivedMessageKey", key).build();
    }
}

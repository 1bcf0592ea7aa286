/*
 * Runs the default Bean Validation validator directly on ListenerDto, with no Spring context, so
 * the class-level check works as plain Java. Each case starts from a listener that would pass for
 * its type and breaks one thing at a time. violation returns that one message, or null when the
 * dto passes.
 */
package com.valdanix.platform.mns;

import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.dto.ListenerDto;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The rules /listener/create and /listener/update check (@ListenerDtoCheck): tenant and type are
 * required, the destination must fit the type's send channel, DSS_FACTOR needs its access keys.
 */
class ListenerDtoValidatorTest {

    private final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    @Test
    void tenantAndTypeAreRequired() {
        ListenerDto dto = listener(MessageType.ANS_ALERT, "localhost:9092");
        // A tenant id of only a space counts as missing, the same as null.
        dto.setTenantId(" ");
        assertThat(violation(dto)).isEqualTo("tenantId不能为空");
        dto.setTenantId("t-1");
        dto.setMessageType(null);
        assertThat(violation(dto)).isEqualTo("messageType不能为空");
    }

    @Test
    void ansAlertNeedsKafkaServers() {
        // A destination without a port is refused for the Kafka-channel type, while a
        // comma-separated list of host:port entries passes.
        assertThat(violation(listener(MessageType.ANS_ALERT, "localhost"))).isEqualTo("当前发送类型为KAFKA，目标应该为一个类似localhost:9092的地址");
        assertThat(violation(listener(MessageType.ANS_ALERT, "kafka-1:9092,kafka-2:9092"))).isNull();
    }

    @Test
    void dssFactorNeedsUrlAndAccessKeys() {
        ListenerDto dto = listener(MessageType.DSS_FACTOR, "localhost:8114/mns/message");
        dto.setParams(Collections.singletonMap("accessKey", "k"));
        // params lacks accessSecret here too, yet only the URL message appears, so the destination
        // check is reported first and stops the params check.
        assertThat(violation(dto)).isEqualTo("当前发送类型为HTTP时，目标应该为一个url");
        dto.setDestination("http://localhost:8114/mns/message");
        assertThat(violation(dto)).isEqualTo("当消息类型为DSS_FACTOR时，参数必须包含accessKey,accessSecret");
        // Copied into a HashMap because the singleton map is immutable and put would throw.
        Map<String, String> params = new HashMap<>(dto.getParams());
        params.put("accessSecret", "s");
        dto.setParams(params);
        assertThat(violation(dto)).isNull();
    }

    private static ListenerDto listener(MessageType type, String destination) {
        ListenerDto dto = new ListenerDto();
        dto.setName("n");
        dto.setTenantId("t-1");
        dto.setMessageType(type);
        dto.setDestination(destination);
        return dto;
    }

    private String violation(ListenerDto dto) {
        Set<ConstraintViolation<ListenerDto>> violations = validator.validate(dto);
        // The constraint reports one broken rule at a time, so more than one violation fails the
        // case here instead of picking a random message.
        assertThat(violations.size()).isLessThanOrEqualTo(1);
        return violations.isEmpty() ? null : violations.iterator().next().getMessage();
    }
}

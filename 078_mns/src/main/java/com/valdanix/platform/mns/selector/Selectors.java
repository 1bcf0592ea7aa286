/*
 * Maps each message type to the two pieces of one listener's flow: a filter processor built from
 * the tenant id and params, and the handler that delivers matching messages. DSS_FACTOR sends over
 * HTTP to the listener's destination, with credentials taken from params. ANS_ALERT publishes to a
 * Kafka cluster whose bootstrap servers are the destination. resolveSelector finds the constant
 * whose name equals the message type's upper-cased name.
 */
package com.valdanix.platform.mns.selector;

import com.valdanix.platform.mns.common.MessageType;
import com.valdanix.platform.mns.dsl.ansalert.AnsAlerts;
import com.valdanix.platform.mns.dsl.dssfactor.DssFactors;
import com.valdanix.platform.mns.dsl.http.HttpRequestExecutingMessageHandler;
import com.valdanix.platform.mns.dto.ListenerDto;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.integration.dsl.MessageProcessorSpec;
import org.springframework.integration.kafka.dsl.Kafka;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.messaging.MessageHandler;
import org.springframework.util.Assert;

public enum Selectors {
    DSS_FACTOR{
        @Override
        public MessageProcessorSpec<?> processorSpec(ListenerDto listener){
            return DssFactors.from(listener.getTenantId(), listener.getParams());
        }

        @Override
        public MessageHandler messageHandler(ListenerDto listener){
            Map<String,String> params = listener.getParams();
            // A missing accessKey or accessSecret entry gives null here, and that null is passed
            // on into the credential.
            String accessKey = params.get("accessKey");
            String accessSecret = params.get("accessSecret");
            VtxDefaultCredential credential = new VtxDefaultCredential(accessKey, accessSecret);
            HttpRequestExecutingMessageHandler handler = new HttpRequestExecutingMessageHandler(listener.getDestination(), credential);
            // No reply is expected, so the flow ends at this handler after the request.
            handler.setExpectReply(false);
            return handler;
        }
    },
    ANS_ALERT{
        @Override
        public MessageProcessorSpec<?> processorSpec(ListenerDto listener) {
            return AnsAlerts.from(listener.getTenantId(), listener.getParams());
        }

        @Override
        public MessageHandler messageHandler(ListenerDto listener) {
            String uri = listener.getDestination();
            Assert.hasText(uri, "uri should not be empty");
            Map<String, Object> props = new HashMap<>();
            // The destination is used as the bootstrap.servers list, for example
            // host1:9092,host2:9092.
            props.put("bootstrap.servers", uri);

            // A new producer factory is built on each call, with String keys and String values.
            DefaultKafkaProducerFactory<String, String> producerFactory =
                    new DefaultKafkaProducerFactory<>(props, new StringSerializer(), new StringSerializer());

            DefaultKafkaTopicGenerator topicGenerator = new DefaultKafkaTopicGenerator();

            DefaultMessageKeyGenerator messageKeyGenerator = new DefaultMessageKeyGenerator();

            // Topic and key both resolve to mns-<tenantId>, so all of a tenant's messages go to
            // one topic under one key.
            return Kafka.outboundChannelAdapter(producerFactory)
                    .topic(message -> topicGenerator.generate(listener, message))
                    .messageKey(message -> messageKeyGenerator.generate(listener, message)).get();
        }
    };

    private final static Logger log = LoggerFactory.getLogger(Selectors.class);
    public abstract MessageProcessorSpec<?> processorSpec(ListenerDto listener);
    public abstract MessageHandler messageHandler(ListenerDto listener);

    /**
     * Filled once at class initialisation from every constant, keyed by its name, and read-only
     * afterward.
     */
    private static final Map<String, Selectors> stores =
            Collections.unmodifiableMap(Arrays.stream(values()).collect(Collectors.toMap(Enum::name, me -> me)));

    public static Selectors resolveSelector(MessageType messageType) {
        // Returns null when no constant has the upper-cased name; a null messageType throws
        // NullPointerException.
        return stores.get(messageType.name().toUpperCase());
    }
}

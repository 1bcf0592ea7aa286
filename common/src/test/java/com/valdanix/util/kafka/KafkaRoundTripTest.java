/*
 * Round-trip tests against a live Kafka broker at localhost:9092. Each test draws a UUID for its
 * topic and consumer group, so runs share no offsets and never read each other's records. A
 * listener puts every received record on a BlockingQueue, which the test thread polls with a
 * timeout. The first test sends a FactorsData through SimpleProcuder to a SimpleConsumer; the
 * second goes through KafkaSubscribePublishService with a '*' topic.
 */
package com.valdanix.util.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.AbstractKafkaMsgListener;
import com.valdanix.common.service.imp.kafka.KafkaSubscribePublishService;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.manager.DefaultServiceManager;
import com.valdanix.util.kafka.msg.KafkaMsg;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Round trips through the Kafka on localhost:9092 (started by stubs/start-hosts.sh).
 */
class KafkaRoundTripTest {

    private static final String SERVERS = "localhost:9092";

    /**
     * DSS sends FactorsData with SimpleProcuder and KafkaMsg.buildMsg; AMS's listener, on a consumer
     * configured like AMS's KafkaConfig (producer settings only), must get the plain FactorsData JSON.
     */
    @Test
    void listenerGetsWhatTheProducerSent() throws Exception {
        String topic = "common-test-" + UUID.randomUUID();
        BlockingQueue<String[]> received = new LinkedBlockingQueue<>();

        SimpleConsumerConfig consumerConfig = new SimpleConsumerConfig(SERVERS, null, "common-test-" + UUID.randomUUID());
        // Producer serializer keys on a consumer config are ignored by the consumer, and the
        // StringDeserializer defaults stay in place, so the listener still gets Strings.
        consumerConfig.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        consumerConfig.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        // With no committed offset the new group reads from the start, so a record sent before
        // partitions are assigned is still received.
        consumerConfig.put("auto.offset.reset", "earliest");
        SimpleProducerConfig producerConfig = new SimpleProducerConfig(SERVERS, null);
        producerConfig.put("acks", "all");

        FactorsData data = new FactorsData();
        data.setDeviceCode("T01");
        data.setFactorValues(Arrays.asList(new FactorValue("A1", 1.5), new FactorValue("A2", 7)));

        try (SimpleConsumer consumer = new SimpleConsumer(consumerConfig);
             SimpleProcuder producer = new SimpleProcuder(producerConfig)) {
            // Starting before subscribing is allowed: a subscription made after start begins
            // polling at once.
            consumer.start();
            consumer.subscribe(Collections.singletonList(topic), new AbstractKafkaMsgListener() {
                @Override
                protected void handleMessage(String t, String json) {
                    received.add(new String[] {t, json});
                }
            });
            producer.start();
            // Blocks until the broker acknowledges the record under acks=all, or throws after 30
            // seconds, so the send is known to have landed before the test waits on the listener.
            producer.send(KafkaMsg.buildMsg(topic, data.getDeviceCode(), data)).get(30, TimeUnit.SECONDS);

            // poll returns null after 60 seconds without a record, which the next assertion
            // reports.
            String[] message = received.poll(60, TimeUnit.SECONDS);
            assertNotNull(message, "no message received");
            assertEquals(topic, message[0]);
            // The value is the FactorsData JSON itself, so it parses straight into the class with
            // no wrapper to remove.
            FactorsData got = JSON.parseObject(message[1], FactorsData.class);
            assertEquals("T01", got.getDeviceCode());
            assertEquals(2, got.getFactorValues().size());
            assertEquals("A2", got.getFactorValues().get(1).getFactorCode());
        }
    }

    /**
     * DMS's path: a CacheMsgWrap published through KafkaSubscribePublishService reaches a listener
     * subscribed with a '*' topic, and decodes to the message class that was sent.
     */
    @Test
    void subscribePublishServiceCarriesDeviceMessages() throws Exception {
        // The UUID and trailing dash make prefix+'*' match only this run's topic, here
        // prefix+'T-01'.
        String prefix = "common-test-" + UUID.randomUUID() + "-";
        BlockingQueue<IMsg> received = new LinkedBlockingQueue<>();

        ClientServiceConfig config = new ClientServiceConfig(SERVERS, "common-test");
        config.put("auto.offset.reset", "earliest");
        // A pattern subscription sees new topics only when metadata refreshes, so a one-second age
        // lets the consumer find the topic soon after it appears.
        config.put("metadata.max.age.ms", "1000");
        DefaultServiceManager manager = new DefaultServiceManager();
        try {
            KafkaSubscribePublishService service = new KafkaSubscribePublishService(config, manager);
            DeviceDataMsg msg = new DeviceDataMsg();
            msg.put("sourceDeviceType", "T");
            msg.put("sourceDeviceId", "01");
            msg.put("timestamp", 1600000000000L);
            // Published before subscribing; auto.offset.reset=earliest is what lets the later
            // consumer still read it.
            service.publishMessage(prefix + "T-01", "01", new CacheMsgWrap(msg));
            service.subscribeMessage("common-test-" + UUID.randomUUID(), new AbstractKafkaMsgListener() {
                @Override
                protected void handleMessage(String topic, String json) {
                    // Decodes the wrapper back so the test can check which IMsg class arrived.
                    received.add(JSON.parseObject(json, CacheMsgWrap.class).getMsg());
                }
            }, Collections.singletonList(prefix + "*"));

            IMsg got = received.poll(60, TimeUnit.SECONDS);
            assertNotNull(got, "no message received");
            assertTrue(got instanceof DeviceDataMsg);
            assertEquals("01", got.getSourceDeviceId());
            assertEquals(Long.valueOf(1600000000000L), ((DeviceDataMsg) got).getTimestamp());
        } finally {
            // Runs even when an assertion fails, closing every client registered with the manager,
            // the last one first.
            manager.close();
        }
    }

    /** Stand-in for DSS's FactorsData (common cannot depend on the DSS API). */
    public static class FactorsData {
        private String deviceCode;
        private List<FactorValue> factorValues;

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public List<FactorValue> getFactorValues() {
            return factorValues;
        }

        public void setFactorValues(List<FactorValue> factorValues) {
            this.factorValues = factorValues;
        }
    }

    /** Stand-in for DSS's FactorValue. */
    public static class FactorValue {
        private String factorCode;
        /**
         * Object, so 1.5 and 7 both fit and come back as whatever number type fastjson picks.
         */
        private Object value;

        /**
         * Public no-argument constructor that fastjson uses to build instances when parsing.
         */
        public FactorValue() {
        }

        FactorValue(String factorCode, Object value) {
            this.factorCode = factorCode;
            this.value = value;
        }

        public String getFactorCode() {
            return factorCode;
        }

        public void setFactorCode(String factorCode) {
            this.factorCode = factorCode;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}

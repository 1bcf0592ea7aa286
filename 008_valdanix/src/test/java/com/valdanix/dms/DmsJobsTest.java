/*
 * Integration test that starts the whole application on a random port, using a local MariaDB
 * database and an in-process HTTP server that takes the place of both DSS and SDS. The server
 * records each request as its path, a space and its body. One test publishes device data on the
 * DAS data topic and then checks the DSS and SDS requests and the single copy on the device's DMS
 * topic. The other publishes a raw message and polls the stored rows. Results are awaited by
 * polling, apart from one fixed pause that lets a second, unwanted processing run show up.
 */
package com.valdanix.dms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.das.DasTopic;
import com.valdanix.das.msg.DeviceDataMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.dms.entity.DeviceRawMessageModel;
import com.valdanix.dms.service.DeviceManageService;
import com.valdanix.dms.service.DeviceRawMessageService;
import com.valdanix.dto.QueryResult;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * DMS's jobs through Kafka, against a local listener that records what DMS posts to DSS and SDS.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/dms_test?createDatabaseIfNotExist=true",
        "sps.kafka.properties.[auto.offset.reset]=earliest"})
class DmsJobsTest {

    // The server's handler thread adds entries while the test thread reads them, hence the
    // copy-on-write list.
    private static final List<String> POSTED = new CopyOnWriteArrayList<>();
    // The server is static so that it is listening, and its port is known, before Spring resolves
    // the dynamic properties.
    private static final HttpServer SERVER = startServer();

    // The test publishes through the application's own producer, as a DAS server would.
    @Autowired
    @Qualifier("dmsProducer")
    private IProducer producer;
    @Autowired
    private DeviceRawMessageService rawMessageService;

    @DynamicPropertySource
    static void targets(DynamicPropertyRegistry registry) {
        // Both Ribbon server lists point at the local server, so every call DMS makes to DSS or
        // SDS is recorded in POSTED.
        registry.add("dss.ribbon.listOfServers", () -> "localhost:" + SERVER.getAddress().getPort());
        registry.add("sds.ribbon.listOfServers", () -> "localhost:" + SERVER.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        SERVER.stop(0);
    }

    @Test
    void deviceDataGoesToDssSdsAndTheDeviceTopicOnce() throws Exception {
        // A random device id gives a new topic and new request bodies on each run, so records left
        // on the broker by earlier runs never match.
        String deviceId = "T" + UUID.randomUUID().toString().substring(0, 8);
        DeviceDataMsg msg = new DeviceDataMsg();
        msg.put("sourceDeviceType", "WATER");
        msg.put("sourceDeviceId", deviceId);
        msg.put("msgCode", "20");
        msg.put("timestamp", 1700000000000L);
        msg.put("params", Collections.singletonMap("flow", 12.5));
        // get() waits for the send to finish, so the polling below starts after the message is on
        // the topic.
        producer.send(KafkaMsg.buildMsg(DasTopic.getDasDataTopic(), deviceId, new CacheMsgWrap(msg))).get();

        String dss = await(() -> find("/dss/saveRealTimeData", "WATER" + deviceId));
        // A recorded entry has the form "/dss/saveRealTimeData {...}" and the path has no spaces,
        // so the text after the first space is the JSON body.
        JSONObject saved = JSON.parseObject(dss.substring(dss.indexOf(' ') + 1));
        assertEquals(1700000000000L, saved.getLongValue("datetime"));
        assertEquals(12.5, saved.getJSONObject("factorValues").getDoubleValue("flow"));
        String sds = await(() -> find("/sds/addData", "WATER" + deviceId));
        assertTrue(sds.contains("\"deviceFactorCode\":\"flow\""));

        // The topic name is built as DMS publishes it: "DMS_WATER_" followed by the device id.
        List<ConsumerRecord<String, String>> published = readAll(KDmsTopics.getTopicWhenPublish("WATER", deviceId), 1);
        CacheMsgWrap wrap = JSON.parseObject(published.get(0).value(), CacheMsgWrap.class);
        assertTrue(wrap.getMsg() instanceof DeviceDataMsg);
        // DeviceManageService sets this flag before dispatching, so the published copy carries it.
        assertEquals(Boolean.TRUE, wrap.getMsg().get(DeviceManageService.PROCESSED_BY_DMS));
        // DMS reads its own device topics too: the copy it published is not processed again.
        Thread.sleep(3000);
        // readAll uses a new consumer group that starts at the earliest offset, so this second
        // read sees the whole topic again. Exactly one record means the copy DMS read back was not
        // published a second time.
        assertEquals(1, readAll(KDmsTopics.getTopicWhenPublish("WATER", deviceId), 1).size());
        assertEquals(1, POSTED.stream().filter(p -> p.startsWith("/dss") && p.contains(deviceId)).count());
    }

    @Test
    void rawMessagesThatDasServersPushAreStored() throws Exception {
        // A random DAS name makes findRawMessage match only the row from this run.
        String das = "das-" + UUID.randomUUID().toString().substring(0, 8);
        Map<String, Object> raw = new HashMap<>();
        raw.put("appName", das);
        raw.put("message", "68 07 57 4D 16");
        // The raw message goes out as a plain map, not wrapped in a CacheMsgWrap.
        producer.send(KafkaMsg.buildMsg(DeviceRawMessageService.DATA_SAVE_TOPIC, das, raw)).get();

        // The query covers every time from 0 to Long.MAX_VALUE; returning null while no row exists
        // makes await try again.
        QueryResult<DeviceRawMessageModel> found = await(() -> {
            QueryResult<DeviceRawMessageModel> r = rawMessageService.findRawMessage(das, 0L, Long.MAX_VALUE, 1, 10);
            return r.getRowCount() == 0 ? null : r;
        });
        assertEquals("68 07 57 4D 16", found.getItems().get(0).getMessage());
    }

    private static String find(String path, String deviceCode) {
        return POSTED.stream().filter(p -> p.startsWith(path) && p.contains(deviceCode)).findFirst().orElse(null);
    }

    // Up to 120 tries 500 ms apart, about 60 seconds, returning the first non-null value and
    // failing the test after that.
    private static <T> T await(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 120; i++) {
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("timed out");
    }

    // Polls until atLeast records arrive or 15 seconds pass, then polls once more for a second.
    // That last poll is what lets a caller see a record beyond the count it asked for.
    private static List<ConsumerRecord<String, String>> readAll(String topic, int atLeast) {
        Properties props = new Properties();
        props.put("bootstrap.servers", "localhost:9092");
        // A new random group id keeps offsets from earlier reads, and from the application's own
        // consumers, from hiding any records.
        props.put("group.id", "dms-test-" + UUID.randomUUID());
        props.put("auto.offset.reset", "earliest");
        List<ConsumerRecord<String, String>> records = new ArrayList<>();
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props, new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(Collections.singletonList(topic));
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end && records.size() < atLeast) {
                consumer.poll(Duration.ofMillis(500)).forEach(records::add);
            }
            consumer.poll(Duration.ofMillis(1000)).forEach(records::add);
        }
        return records;
    }

    private static HttpServer startServer() {
        try {
            // Port 0 binds a free port on loopback only.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The "/" context catches every path, so requests to DSS and SDS are all recorded
            // here.
            server.createContext("/", exchange -> {
                POSTED.add(exchange.getRequestURI().getPath() + " "
                        + StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8));
                byte[] body = "{\"rc\":0}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The reply is 200 with a short JSON body of known length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            return server;
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
    }
}

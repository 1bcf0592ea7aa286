/*
 * Runs the AMS application against MariaDB, Redis and Kafka, with one in-process HTTP server
 * answering the ANS, DIS and DSS paths that AMS calls. Before acting, tests put alarm types,
 * devices and readings into the static maps. On each request the server reads those maps, and it
 * appends each posted alarm to ALARMS, which tests then filter by device code. Each test first
 * creates alarm resources and rules through MockMvc requests to /ams. It then drives the Kafka
 * consumer, the no-data handler and task, or a Handler start directly.
 */
package com.valdanix.platform.ams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.cache.EventTimeCache;
import com.valdanix.platform.ams.filter.Handler;
import com.valdanix.platform.ams.filter.NoDataAlarmHandler;
import com.valdanix.platform.ams.task.NoDataAlarmTask;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.dto.FactorsData;
import com.valdanix.util.kafka.consumer.SimpleConsumer;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.msg.KafkaMsg;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.kafka.common.KafkaException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.StreamUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The /ams jobs, the Kafka alarming and the no-data task on MariaDB (database ams_test), Redis
 * (database 1) and Kafka; ANS, DIS and DSS are one local stand-in started here, which keeps alarm
 * types, devices and readings and records the alarms posted to it.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/ams_test?createDatabaseIfNotExist=true",
        "spring.redis.database=1"})
@AutoConfigureMockMvc
class AmsApplicationTest {

    /** tenantId:code of the alarm types ANS knows. */
    static final Set<String> TYPES = ConcurrentHashMap.newKeySet();
    /** DIS devices by code. */
    static final Map<String, DeviceDssDto> DEVICES = new ConcurrentHashMap<>();
    /** DSS readings by device code. */
    static final Map<String, List<FactorValue>> READINGS = new ConcurrentHashMap<>();
    /** Alarms posted to ANS. */
    static final List<JSONObject> ALARMS = new CopyOnWriteArrayList<>();
    // Started in a static initializer, so the port already exists when Spring reads the dynamic
    // properties. The one server serves the whole class.
    static final HttpServer PEERS = startPeers();

    @DynamicPropertySource
    static void peers(DynamicPropertyRegistry registry) {
        // Points the ribbon server lists of ans, dis and dss at the local server, so each call
        // from AMS to those services lands on a context created in startPeers.
        for (String service : Arrays.asList("ans", "dis", "dss")) {
            registry.add(service + ".ribbon.listOfServers", () -> "localhost:" + PEERS.getAddress().getPort());
        }
    }

    @AfterAll
    static void stopPeers() {
        // A delay of 0 stops at once, without waiting for exchanges still in progress.
        PEERS.stop(0);
    }

    @Autowired
    MockMvc mvc;
    @Autowired
    NoDataAlarmHandler noDataAlarmHandler;
    @Autowired
    NoDataAlarmTask noDataAlarmTask;
    @Autowired
    EventTimeCache eventTimeCache;

    // JUnit Jupiter builds a new instance per test method by default, so each test gets a fresh
    // tenant. The asserted counts, such as two resources and one rule, hold because no other test
    // writes rows under this tenant.
    final String tenant = "t-" + UUID.randomUUID().toString().substring(0, 8);
    // One clock reading per test, so reading times and the expected no-data deadline are computed
    // from the same base.
    final long now = System.currentTimeMillis();

    @Test
    void alarmResources() throws Exception {
        String meter = device("METER");
        long id = addResource("METER", meter);
        // The device sits in DEVICES with type METER, so declaring the same code as PUMP must be
        // answered with an error about code and type.
        assertThat(addResourceAnswer("PUMP", meter).getString("err")).contains("设备编码和设备类型");
        // Adding the same tenant, type and code a second time is refused rather than stored twice.
        assertThat(addResourceAnswer("METER", meter).getString("err")).isEqualTo("该资源已存在");
        // The _ALL resource gives the tenant a second row, which the list and page checks below
        // count.
        addResource("METER", "_ALL");

        assertThat(ret(get("/ams/alarmResource/findAlarmResource").param("tenantId", tenant)
                .param("deviceType", "METER").param("deviceCode", meter)).getLongValue("id")).isEqualTo(id);
        assertThat(ret(get("/ams/alarmResource/findAlarmResourceById").param("id", "" + id)).getString("deviceCode")).isEqualTo(meter);
        assertThat(call(get("/ams/alarmResource/findAllAlarmResource").param("tenantId", tenant)).getJSONArray("ret")).hasSize(2);
        // Page 2 of size 1 must hold exactly one of the two rows, while count still reports the
        // total of 2.
        JSONObject page = ret(get("/ams/alarmResource/findAlarmResourcePage").param("tenantId", tenant).param("pageNum", "2").param("pageSize", "1"));
        assertThat(page.getLongValue("count")).isEqualTo(2);
        assertThat(page.getJSONArray("alarmResources")).hasSize(1);

        assertThat(call(get("/ams/alarmResource/deleteAlarmResourceById").param("id", "" + id)).getString("ret")).isEqualTo("删除成功");
        // After deletion the lookup answers with no ret at all, not with an error object.
        assertThat(call(get("/ams/alarmResource/findAlarmResourceById").param("id", "" + id)).get("ret")).isNull();
    }

    @Test
    void eventAlarmRules() throws Exception {
        long resource = addResource("METER", "_ALL");
        // Registers the alarm type with the local ANS so rule creation finds it. NOT_IN_ANS is
        // never added, so that request gets the error checked below.
        TYPES.add(tenant + ":OFFLINE");
        long id = addRule("eventAlarmRule/addEventAlarmRule", eventRule("OFFLINE", resource));
        assertThat(call(post("/ams/eventAlarmRule/addEventAlarmRule").contentType(MediaType.APPLICATION_JSON)
                .content(eventRule("NOT_IN_ANS", resource))).getString("err")).contains("对应报警类型不存在");

        // The rule was created with unit 1; unit 2 is expected to come back named 小时.
        call(get("/ams/eventAlarmRule/modifyEventAlarmRule").param("id", "" + id).param("timeCycle", "5").param("timeUnit", "2"));
        JSONObject rule = ret(get("/ams/eventAlarmRule/findEventAlarmRuleById").param("id", "" + id));
        assertThat(rule.getIntValue("timeCycle")).isEqualTo(5);
        assertThat(rule.getString("timeUnitName")).isEqualTo("小时");
        assertThat(ret(get("/ams/eventAlarmRule/findEventAlarmRulePage").param("tenantId", tenant).param("pageNum", "1")
                .param("pageSize", "10")).getLongValue("count")).isEqualTo(1);

        call(get("/ams/eventAlarmRule/deleteEventAlarmRuleById").param("id", "" + id));
        assertThat(call(get("/ams/eventAlarmRule/findEventAlarmRuleById").param("id", "" + id)).get("ret")).isNull();
    }

    @Test
    void eventRuleWithoutAPositiveCycleIsRefused() throws Exception {
        long resource = addResource("METER", "_ALL");
        TYPES.add(tenant + ":OFFLINE");
        // Rewrites the cycle from 1 to 0. The replace works only because eventRule writes exactly
        // "timeCycle":1.
        JSONObject answer = call(post("/ams/eventAlarmRule/addEventAlarmRule").contentType(MediaType.APPLICATION_JSON)
                .content(eventRule("OFFLINE", resource).replace("\"timeCycle\":1", "\"timeCycle\":0")));
        assertThat(answer.getIntValue("rc")).as(answer.toJSONString()).isNotZero();
        // A count of zero shows the refused rule was not stored for this tenant.
        assertThat(ret(get("/ams/eventAlarmRule/findEventAlarmRulePage").param("tenantId", tenant).param("pageNum", "1")
                .param("pageSize", "10")).getLongValue("count")).isZero();
    }

    @Test
    void modifyingAnEventRuleOfADeletedResourceAnswersAFailure() throws Exception {
        long resource = addResource("METER", "_ALL");
        TYPES.add(tenant + ":OFFLINE");
        long id = addRule("eventAlarmRule/addEventAlarmRule", eventRule("OFFLINE", resource));
        // Deleting the resource leaves the rule, so the following modify meets a rule whose
        // resource is gone.
        call(get("/ams/alarmResource/deleteAlarmResourceById").param("id", "" + resource));

        assertThat(call(get("/ams/eventAlarmRule/modifyEventAlarmRule").param("id", "" + id).param("timeCycle", "5")
                .param("timeUnit", "2")).getString("err")).contains("对应资源不存在");
    }

    @Test
    void thresholdAlarmRules() throws Exception {
        long resource = addResource("METER", "_ALL");
        TYPES.add(tenant + ":HIGH");
        // The modify below changes only cycle, unit and threshold. Factor, value type, symbol and
        // code stay as created here.
        long id = addRule("thresholdAlarmRule/addThresholdAlarmRule", thresholdRule("WL", 3, 1, 30, "HIGH", resource));

        call(get("/ams/thresholdAlarmRule/modifyThresholdAlarmRule").param("id", "" + id).param("timeCycle", "2")
                .param("timeUnit", "2").param("threshold", "7.5"));
        JSONObject rule = ret(get("/ams/thresholdAlarmRule/findThresholdAlarmRuleById").param("id", "" + id));
        assertThat(rule.getBigDecimal("threshold")).isEqualByComparingTo("7.5");
        assertThat(rule.getString("timeUnitName")).isEqualTo("小时");
        assertThat(rule.getString("windowTypeName")).isEqualTo("滑动窗口");
        // The page query filters by alarm code as well as tenant, so count 1 means this rule.
        assertThat(ret(get("/ams/thresholdAlarmRule/findThresholdAlarmRulePage").param("tenantId", tenant).param("code", "HIGH")
                .param("pageNum", "1").param("pageSize", "10")).getLongValue("count")).isEqualTo(1);

        call(get("/ams/thresholdAlarmRule/deleteThresholdAlarmRuleById").param("id", "" + id));
        assertThat(call(get("/ams/thresholdAlarmRule/findThresholdAlarmRuleById").param("id", "" + id)).get("ret")).isNull();
    }

    /** A reading on DSS_REAL_TIME_DATA goes through the REAL, SUM, AVG and DIFF handlers to ANS. */
    @Test
    void realTimeAlarming() throws Exception {
        String meter = device("METER");
        long resource = addResource("METER", meter);
        for (String code : Arrays.asList("REAL", "SUM", "AVG", "DIFF", "CNT_SUM")) {
            TYPES.add(tenant + ":" + code);
        }
        // With the readings below, the window sum is 2+4+9+5+60 = 80 against the SUM threshold 79.
        // The average is 80/5 = 16 against the AVG threshold 16. The sent value 60 meets the REAL
        // threshold 50.
        addRule("thresholdAlarmRule/addThresholdAlarmRule", thresholdRule("WL", 1, 1, 50, "REAL", resource));
        addRule("thresholdAlarmRule/addThresholdAlarmRule", thresholdRule("WL", 2, 1, 79, "SUM", resource));
        addRule("thresholdAlarmRule/addThresholdAlarmRule", thresholdRule("WL", 3, 3, 16, "AVG", resource));
        addRule("thresholdAlarmRule/addThresholdAlarmRule", thresholdRule("WL", 4, 1, 57, "DIFF", resource));
        // no CNT history: an empty window is not compared (a sum of 0 would be below 1)
        addRule("thresholdAlarmRule/addThresholdAlarmRule", thresholdRule("CNT", 2, 2, 1, "CNT_SUM", resource));
        // stored WL readings 2, 4, 9, 5 and 60 (the one sent): the stand-in pages them two by two
        List<FactorValue> stored = new ArrayList<>();
        // Post-decrement from 4 places the five readings 4, 3, 2, 1 and 0 minutes before now, so
        // 60 carries the time now.
        int minute = 4;
        for (int value : new int[] {2, 4, 9, 5, 60}) {
            stored.add(new FactorValue("WL", now - 60000L * minute--, now, value));
        }
        READINGS.put(meter, stored);
        FactorsData data = new FactorsData(meter, "METER");
        data.addFactorValue(new FactorValue("WL", now, now, 60));
        data.addFactorValue(new FactorValue("CNT", now, now, 0));

        // Publishes to the local broker on port 9092 under the topic AMS consumes. The second
        // config argument is left null.
        SimpleProcuder dss = new SimpleProcuder(new SimpleProducerConfig("localhost:9092", null));
        dss.start();
        try {
            // the consumer takes records from its assignment on, so the reading is sent until it is seen
            for (int i = 0; i < 60 && alarmCodes(meter).size() < 4; i++) {
                // get() blocks until the broker acknowledges, so a failed send surfaces here. Up
                // to 60 sends, one second apart, give the consumer about a minute. The loop stops
                // at four codes because CNT_SUM must never alarm.
                dss.send(KafkaMsg.buildMsg("DSS_REAL_TIME_DATA", meter, data)).get();
                Thread.sleep(1000);
            }
        } finally {
            dss.close();
        }
        // Exactly these four codes; CNT_SUM must be missing.
        assertThat(alarmCodes(meter)).containsExactlyInAnyOrder("REAL", "SUM", "AVG", "DIFF");
        // Repeated sends can give several AVG alarms; the first is enough to check description and
        // tenant.
        JSONObject avg = ALARMS.stream().filter(a -> "AVG".equals(a.getString("alarmCode"))).findFirst().get();
        assertThat(avg.getString("alarmDesc")).contains("平均值16.0000000大于等于16");
        assertThat(avg.getString("tenantId")).isEqualTo(tenant);
    }

    /** A device silent past its rule's window: the cached deadline passes and the task alarms ANS once. */
    @Test
    void noDataAlarm() throws Exception {
        String meter = device("METER");
        long resource = addResource("METER", meter);
        TYPES.add(tenant + ":SILENT");
        long rule = addRule("eventAlarmRule/addEventAlarmRule", eventRule("SILENT", resource));
        // The last reading is two minutes old, so with a one-minute rule its deadline, last +
        // 60000, already lies one minute in the past.
        long last = now - 120000;
        READINGS.put(meter, Collections.singletonList(new FactorValue("WL", last, last, 1)));
        FactorsData data = new FactorsData(meter, "METER");
        data.addFactorValue(new FactorValue("WL", last, last, 1));

        // Called directly instead of through Kafka, so the cache entry is written before the next
        // assertion.
        noDataAlarmHandler.handle(data);
        // eventRule uses cycle 1 with unit 1, and the expected value shows that adds 60000 ms to
        // the reading time.
        assertThat(eventTimeCache.getEventTime("ams:event:nodata", meter, resource, rule)).isEqualTo(last + 60000);
        // Runs on the test thread; the expired deadline makes it post the SILENT alarm to the
        // local ANS.
        noDataAlarmTask.run();

        assertThat(alarmCodes(meter)).containsExactly("SILENT");
        // After alarming, the deadline is no longer in the cache.
        assertThat(eventTimeCache.getEventTime("ams:event:nodata", meter, resource, rule)).isNull();
    }

    /** A broker address that cannot be resolved makes the subscription fail, and the start with it. */
    @Test
    void aFailedSubscriptionFailsTheStart() {
        // The reserved .invalid top-level domain never resolves, so the subscription cannot reach
        // a broker.
        SimpleConsumer consumer = new SimpleConsumer(new SimpleConsumerConfig("broker.invalid:9092", "ams-test", "ams-test"));
        consumer.start();
        // Built with new rather than taken from Spring, so its consumer field is set by reflection
        // before init.
        Handler handler = new Handler();
        ReflectionTestUtils.setField(handler, "consumer", consumer);

        assertThatThrownBy(handler::init).isInstanceOf(KafkaException.class);
    }

    private String device(String type) {
        DeviceDssDto device = new DeviceDssDto();
        // A random code keeps this device apart from other tests' entries in the shared DEVICES
        // map.
        device.setDeviceCode("D-" + UUID.randomUUID().toString().substring(0, 8));
        device.setDeviceTypeCode(type);
        device.setTenantId(tenant);
        DEVICES.put(device.getDeviceCode(), device);
        return device.getDeviceCode();
    }

    private long addResource(String type, String code) throws Exception {
        // The new resource's id is the ret of the answer. An error answer has no ret, and
        // getLongValue then yields 0.
        return addResourceAnswer(type, code).getLongValue("ret");
    }

    private JSONObject addResourceAnswer(String type, String code) throws Exception {
        // JSON is built by hand; tenant, type and codes used here need no escaping.
        return call(post("/ams/alarmResource/addAlarmResource").contentType(MediaType.APPLICATION_JSON)
                .content("{\"tenantId\":\"" + tenant + "\",\"deviceType\":\"" + type + "\",\"deviceCode\":\"" + code + "\"}"));
    }

    private long addRule(String path, String json) throws Exception {
        JSONObject answer = call(post("/ams/" + path).contentType(MediaType.APPLICATION_JSON).content(json));
        // A refused rule fails the test here, with the whole answer as the message.
        assertThat(answer.getIntValue("rc")).as(answer.toJSONString()).isZero();
        return answer.getLongValue("ret");
    }

    private String eventRule(String code, long resource) {
        // eventType 1, cycle 1 and unit 1 are fixed; the cycle rewrite and the 60000 ms deadline
        // depend on them.
        return "{\"eventType\":1,\"timeCycle\":1,\"timeUnit\":1,\"code\":\"" + code + "\",\"tenantId\":\"" + tenant
                + "\",\"resourceId\":" + resource + "}";
    }

    /** A 10-minute sliding window rule. */
    private String thresholdRule(String factor, int valueType, int symbol, int threshold, String code, long resource) {
        // Window type, cycle and unit are the same for every rule built here; the other fields
        // come from the arguments.
        return "{\"factorCode\":\"" + factor + "\",\"valueType\":" + valueType + ",\"comparisionSymbol\":" + symbol
                + ",\"windowType\":1,\"timeCycle\":10,\"timeUnit\":1,\"threshold\":" + threshold + ",\"code\":\"" + code
                + "\",\"tenantId\":\"" + tenant + "\",\"resourceId\":" + resource + "}";
    }

    private List<String> alarmCodes(String deviceCode) {
        // ALARMS is shared by all tests, so filtering by the random device code keeps other tests'
        // alarms out. distinct folds alarms repeated by repeated sends.
        return ALARMS.stream().filter(a -> deviceCode.equals(a.getString("alarmSource")))
                .map(a -> a.getString("alarmCode")).distinct().collect(Collectors.toList());
    }

    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // The body is decoded as UTF-8 explicitly because the compared error texts are not ASCII.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    private JSONObject ret(MockHttpServletRequestBuilder request) throws Exception {
        // Null when the answer has no ret object, as after an error.
        return call(request).getJSONObject("ret");
    }

    private static HttpServer startPeers() {
        try {
            // Port 0 picks a free port; a backlog of 0 uses the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/ans/findAlarmTypeByCode", exchange -> {
                Map<String, String> q = query(exchange);
                // A known type answers a one-element list that just echoes the query; an unknown
                // type answers an empty list.
                boolean known = TYPES.contains(q.get("tenantId") + ":" + q.get("code"));
                answer(exchange, Result.newSuccess(known ? Collections.singletonList(q) : Collections.emptyList()));
            });
            server.createContext("/ans/postAlarm", exchange -> {
                ALARMS.add(JSON.parseObject(StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8)));
                // The ret is the number of alarms recorded so far.
                answer(exchange, Result.newSuccess((long) ALARMS.size()));
            });
            server.createContext("/vortex/platform/dis/device/getFactorsByDeviceCode", exchange -> {
                DeviceDssDto device = DEVICES.get(query(exchange).get("deviceCode"));
                // An unknown code gets a failure result, still with HTTP 200.
                answer(exchange, device == null ? RestResultDto.newFalid("no such device") : RestResultDto.newSuccess(device));
            });
            server.createContext("/dss/getHistoryData", exchange -> {
                Map<String, String> q = query(exchange);
                long start = Long.parseLong(q.get("startTime"));
                long end = Long.parseLong(q.get("endTime"));
                // Keeps readings of the requested factor with start <= time < end; factorCodes is
                // compared as one whole string.
                List<FactorValue> rows = READINGS.getOrDefault(q.get("deviceCode"), Collections.emptyList()).stream()
                        .filter(v -> v.getFactorCode().equals(q.get("factorCodes")) && v.getDatetime() >= start && v.getDatetime() < end)
                        .collect(Collectors.toList());
                // The marker is the index of the next row. With 5 rows, no marker gives rows 0–1
                // and marker 2, then rows 2–3 and marker 4, then row 4 and no marker.
                int from = q.get("marker") == null ? 0 : Integer.parseInt(q.get("marker"));
                DeviceHistoryData page = new DeviceHistoryData();
                // Count is the total of matching rows, not the size of this page.
                page.setCount((long) rows.size());
                if (from < rows.size()) {
                    // Each reading becomes its own group of one.
                    rows.subList(from, Math.min(from + 2, rows.size())).forEach(v -> page.addGroupData(Collections.singletonList(v)));
                }
                page.setMarker(from + 2 < rows.size() ? String.valueOf(from + 2) : null);
                answer(exchange, Result.newSuccess(page));
            });
            server.createContext("/dss/getData", exchange -> {
                String deviceCode = query(exchange).get("deviceCode");
                FactorsData latest = new FactorsData(deviceCode, "METER");
                // Each stored reading of the device goes into the answer, which always uses type
                // METER.
                READINGS.getOrDefault(deviceCode, Collections.emptyList()).forEach(latest::addFactorValue);
                answer(exchange, Result.newSuccess(latest));
            });
            server.start();
            return server;
        } catch (IOException e) {
            // Wrapped unchecked because this runs inside a static field initializer.
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // No query gives an empty map. A name without '=' maps to the empty string, and a repeated
        // name keeps its last value.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private static void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        // The exact byte length is sent, so the response has a fixed-length body.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

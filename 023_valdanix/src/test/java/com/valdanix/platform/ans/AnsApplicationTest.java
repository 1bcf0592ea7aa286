/*
 * Calls the /ans HTTP endpoints through MockMvc in a full Spring Boot context and checks the
 * effects in MariaDB, in the Elasticsearch index ans and on the ANS_ALARM Kafka topic. A local
 * HttpServer started when the class loads is registered as the AMS address and answers AMS's
 * rule-page queries, with EVENT_RULES deciding per tenant and code whether an event alarm rule
 * exists. Each test instance draws two fresh random tenant ids, so tests do not see each other's
 * types and alarms. ret and call run a request and unwrap the {rc, ret, err} result; addType,
 * typeJson and postAlarm build the inputs most tests need.
 */
package com.valdanix.platform.ans;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.platform.ans.dao.AlarmDocumentRepository;
import com.valdanix.platform.ans.dao.AlarmModelUpdateLogRepository;
import com.valdanix.platform.ans.dao.AlarmRepository;
import com.valdanix.platform.ans.entity.AlarmModel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.client.RestTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The /ans jobs on MariaDB (database ans_test), Elasticsearch (index ans, tenants of this run only),
 * Kafka and the UMS stand-in; AMS's rule pages come from a local stand-in started here.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/ans_test?createDatabaseIfNotExist=true",
        "ans.endpoint=http://localhost:8102"})
@AutoConfigureMockMvc
class AnsApplicationTest {

    /** AMS stand-in: the tenantId/code pairs that have an event alarm rule. */
    static final Set<String> EVENT_RULES = ConcurrentHashMap.newKeySet();
    // Started in static initialisation so its port is known before Spring reads the dynamic
    // property below; it runs for the whole test class.
    static final HttpServer AMS = startAms();

    @DynamicPropertySource
    static void amsAddress(DynamicPropertyRegistry registry) {
        // The supplier reads the port lazily; the server binds to port 0, so the operating system
        // picks a free port and this passes it on as AMS's only server.
        registry.add("ams.ribbon.listOfServers", () -> "localhost:" + AMS.getAddress().getPort());
    }

    @AfterAll
    static void stopAms() {
        // Stops with no delay for exchanges still in progress, once all tests of the class are
        // done.
        AMS.stop(0);
    }

    @Autowired
    MockMvc mvc;
    @Autowired
    AlarmRepository alarms;
    @Autowired
    AlarmDocumentRepository documents;
    @Autowired
    AlarmModelUpdateLogRepository updateLogs;
    @Autowired
    JdbcTemplate jdbc;

    // Instance fields are set anew for each test method, so every test gets its own tenants;
    // dashes are removed to give 32-character ids.
    final String tenantA = UUID.randomUUID().toString().replace("-", "");
    final String tenantB = UUID.randomUUID().toString().replace("-", "");
    // Taken once per test, so alarm times in one test are fixed offsets from the same instant.
    final long now = System.currentTimeMillis();

    /** The index ans is shared with the program: test alarms get ids far above the program's. */
    @BeforeEach
    void testIdsApart() {
        // Runs before each test; MariaDB never sets the counter below the current highest id plus
        // one, so this only lifts new ids to at least 1000000000.
        jdbc.execute("ALTER TABLE alarm AUTO_INCREMENT = 1000000000");
    }

    @Test
    void alarmTypes() throws Exception {
        // The ids are kept: off is later looked up by tenant and removed, over is updated.
        long over = addType(tenantA, "OVER", 60000);
        long off = addType(tenantA, "OFF", 0);
        // A second type with code OFF in the same tenant is refused, and the refusal comes back as
        // err rather than as an HTTP error.
        assertThat(call(post("/ans/addAlarmType").contentType(MediaType.APPLICATION_JSON)
                .content(typeJson(tenantA, "OFF", 0))).getString("err")).isEqualTo("报警码已存在");
        assertThat(ret(get("/ans/countOfAlarmType").param("tenantId", tenantA))).isEqualTo(2);
        // With a page size of 1, rowCount still reports both types, so it counts all matches
        // rather than the page.
        assertThat(((JSONObject) ret(get("/ans/findAllAlarmTypePage").param("tenantId", tenantA)
                .param("pageIndex", "1").param("pageSize", "1"))).getLongValue("rowCount")).isEqualTo(2);
        assertThat(((JSONArray) ret(get("/ans/findAlarmTypeByCodes").param("tenantId", tenantA)
                .param("codes", "OVER", "OFF"))).size()).isEqualTo(2);
        // tenantB has no types, so the first element has to be tenantA's OFF type.
        assertThat(((JSONArray) ret(get("/ans/findAlarmTypeByTenantIds").param("tenantIds", tenantA, tenantB)
                .param("code", "OFF"))).getJSONObject(0).getLongValue("id")).isEqualTo(off);

        // Sends the full type again with a new name and a repeat cycle of 30000 instead of 60000,
        // then reads both back.
        JSONObject type = JSON.parseObject(typeJson(tenantA, "OVER", 30000));
        type.put("id", over);
        type.put("name", "over the limit");
        ret(post("/ans/updateAlarmType").contentType(MediaType.APPLICATION_JSON).content(type.toJSONString()));
        JSONObject updated = (JSONObject) ret(get("/ans/findAlarmTypeById").param("id", String.valueOf(over)));
        assertThat(updated.getString("name")).isEqualTo("over the limit");
        assertThat(((JSONObject) ((JSONArray) ret(get("/ans/findAlarmTypeByCode").param("tenantId", tenantA)
                .param("code", "OVER"))).get(0)).getLongValue("repeatCycle")).isEqualTo(30000);

        // With an event rule on file for tenantA/OFF, AMS's count is 1 and removal is refused;
        // once the entry is gone the count is 0 and the same removal succeeds, dropping the count
        // from 2 to 1.
        EVENT_RULES.add(tenantA + "/OFF");
        String removeOff = "{\"id\":" + off + "}";
        assertThat(call(post("/ans/removeAlarmType").contentType(MediaType.APPLICATION_JSON).content(removeOff))
                .getString("err")).contains("事件报警规则");
        EVENT_RULES.remove(tenantA + "/OFF");
        ret(post("/ans/removeAlarmType").contentType(MediaType.APPLICATION_JSON).content(removeOff));
        assertThat(ret(get("/ans/countOfAlarmType").param("tenantId", tenantA))).isEqualTo(1);
    }

    @Test
    void addAlarmTypesSavesAllOrNone() throws Exception {
        // Blanking the first type's name makes that type invalid; the batch then fails, and the
        // count of 0 shows the valid second type was not saved either.
        String batch = "{\"isLevel\":false,\"types\":[" + typeJson(tenantA, "OVER", 0).replace("OVER type", "") + ","
                + typeJson(tenantA, "OFF", 0) + "]}";
        assertThat(call(post("/ans/addAlarmTypes").contentType(MediaType.APPLICATION_JSON).content(batch)).getIntValue("rc")).isNotZero();
        assertThat(ret(get("/ans/countOfAlarmType").param("tenantId", tenantA))).isEqualTo(0);
    }

    @Test
    void addAlarmTypesTellsCodeAndTenantApart() throws Exception {
        // "AB" + tenantA and "A" + ("B" + tenantA) read the same when joined
        String batch = "{\"isLevel\":false,\"types\":[" + typeJson(tenantA, "AB", 0) + "," + typeJson("B" + tenantA, "A", 0) + "]}";
        // Both types are saved, which shows the duplicate check keeps code and tenant separate
        // instead of comparing them joined.
        assertThat((JSONArray) ret(post("/ans/addAlarmTypes").contentType(MediaType.APPLICATION_JSON).content(batch))).hasSize(2);
        assertThat(ret(get("/ans/countOfAlarmType").param("tenantId", "B" + tenantA))).isEqualTo(1);
    }

    @Test
    void publishGoesToDatabaseIndexAndKafka() throws Exception {
        addType(tenantA, "OVER", 60000);
        // The consumer is placed at the end of the topic before anything is published, so only
        // records from this test can be read.
        try (KafkaConsumer<String, String> consumer = consumerAtEnd("ANS_ALARM")) {
            long id = postAlarm(tenantA, "OVER", "dev-1", now, Collections.singletonMap("factor", "pm25"));
            // Two alarms in one batch; the second omits occurrenceTime, which then arrives as 0.
            JSONArray batch = (JSONArray) ret(post("/ans/batchPostAlarm").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"tenantId\":\"" + tenantA + "\",\"alarms\":[{\"alarmCode\":\"OVER\",\"alarmSource\":\"dev-2\","
                            + "\"occurrenceTime\":" + now + "},{\"alarmCode\":\"OVER\",\"alarmSource\":\"dev-3\"}]}"));

            assertThat(batch).hasSize(2);
            AlarmModel row = alarms.findById(id).get();
            assertThat(row.getTenantId()).isEqualTo(tenantA);
            assertThat(row.getParamsMap()).containsEntry("factor", "pm25");
            // The second returned id belongs to dev-3, so the returned ids follow the order of the
            // alarms in the request.
            assertThat(documents.findById(batch.getLong(1)).get().getAlarmSource()).isEqualTo("dev-3");

            // Polls for up to 20 seconds and keeps only records mentioning tenantA, because the
            // topic is shared with other traffic; each record's key is the alarm source.
            List<String> keys = new ArrayList<>();
            long deadline = System.currentTimeMillis() + 20000;
            while (keys.size() < 3 && System.currentTimeMillis() < deadline) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    if (record.value().contains(tenantA)) {
                        keys.add(record.key());
                    }
                }
            }
            assertThat(keys).containsExactlyInAnyOrder("dev-1", "dev-2", "dev-3");
        }
        // An unknown code is refused for a single alarm, and the batch form names the unknown
        // codes in its message.
        assertThat(call(post("/ans/postAlarm").contentType(MediaType.APPLICATION_JSON).content(
                "{\"tenantId\":\"" + tenantA + "\",\"alarmCode\":\"NOPE\",\"alarmSource\":\"dev-1\"}")).getString("err"))
                .isEqualTo("没有这种报警码类型");
        assertThat(call(post("/ans/batchPostAlarm").contentType(MediaType.APPLICATION_JSON).content(
                "{\"tenantId\":\"" + tenantA + "\",\"alarms\":[{\"alarmCode\":\"NOPE\",\"alarmSource\":\"d\"}]}"))
                .getString("err")).isEqualTo("不存在的报警码：[NOPE]");
    }

    @Test
    void currentAndHistoryByTenant() throws Exception {
        addType(tenantA, "OVER", 0);
        addType(tenantB, "OVER", 0);
        // alarmBeginTime is 3600000 ms before alarmEndTime, which is the one hour expected later
        // as the alarm's duration.
        Map<String, Object> times = new HashMap<>();
        times.put("alarmBeginTime", now - 3_600_000L);
        times.put("alarmEndTime", now);
        long open = postAlarm(tenantA, "OVER", "dev-1", now, times);
        long done = postAlarm(tenantA, "OVER", "dev-2", now + 1, null);
        long other = postAlarm(tenantB, "OVER", "dev-1", now, null);
        // Disposing of done moves it to history, leaving open as tenantA's only current alarm.
        ret(post("/ans/disposeAlarm").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + done + "}"));

        assertThat(ids(ret(get("/ans/findAllCurrentAlarmsByTenantIds").param("tenantIds", tenantA)))).containsExactly(open);
        assertThat(ids(ret(get("/ans/findAllHistoryAlarmsByTenantIds").param("tenantIds", tenantA)))).containsExactly(done);
        assertThat(ids(ret(get("/ans/findAllAlarmsByTenantIds").param("tenantIds", tenantA, tenantB))))
                .containsExactlyInAnyOrder(open, done, other);
        // The window of now ± 1000 ms holds all three alarms, which were created at now and now +
        // 1.
        String begin = String.valueOf(now - 1000);
        String end = String.valueOf(now + 1000);
        // Filtering by source dev-1 leaves only open, since other is from tenantB and done is from
        // dev-2.
        assertThat(ids(((JSONObject) ret(get("/ans/getCurrentAlarms").param("tenantId", tenantA).param("alarmSource", "dev-1")
                .param("pageIndex", "1").param("pageSize", "10").param("beginTime", begin).param("endTime", end))).get("items")))
                .containsExactly(open);
        JSONObject history = (JSONObject) ret(get("/ans/findHistoryAlarm").param("tenantId", tenantA)
                .param("pageIndex", "1").param("pageSize", "10").param("beginTime", begin).param("endTime", end));
        assertThat(ids(history.get("items"))).containsExactly(done);
        // The alarm type name is joined into history items; typeJson named it "OVER type".
        assertThat(history.getJSONArray("items").getJSONObject(0).getString("name")).isEqualTo("OVER type");
        JSONObject message = (JSONObject) ret(get("/ans/findAlarmMessage").param("tenantId", tenantA).param("isDisposed", "false")
                .param("pageIndex", "1").param("pageSize", "10").param("beginTime", begin).param("endTime", end));
        JSONObject dto = message.getJSONArray("items").getJSONObject(0);
        assertThat(dto.getLongValue("id")).isEqualTo(open);
        // The duration is 1小时, matching the 3600000 ms between the begin and end times in open's
        // params.
        assertThat(dto.getString("duration")).isEqualTo("1小时");

        assertThat(((JSONObject) ret(get("/ans/findAlarmById").param("id", String.valueOf(done)))).getBooleanValue("disposed")).isTrue();
        // The ids come back in the order they were asked for, not in id order.
        assertThat(ids(ret(get("/ans/getAlarmById").param("id", String.valueOf(done), String.valueOf(open)))))
                .containsExactly(done, open);
    }

    @Test
    void disposeUpdateDeleteAndPunish() throws Exception {
        addType(tenantA, "OVER", 0);
        long first = postAlarm(tenantA, "OVER", "dev-1", now, null);
        long second = postAlarm(tenantA, "OVER", "dev-2", now + 1, null);

        // Disposes of first with a user, a dispose type code and a description; a second dispose
        // without overwrite is refused with 已处理, while overwrite=true replaces the description
        // with again.
        ret(post("/ans/disposeAlarms").param("ids", String.valueOf(first)).param("disposeUserId", "u1")
                .param("disposeTypeCode", "ONSITE").param("disposeDesc", "fixed"));
        assertThat(call(post("/ans/disposeAlarms").param("ids", String.valueOf(first))).getString("err")).contains("已处理");
        ret(post("/ans/disposeAlarms").param("ids", String.valueOf(first)).param("disposeDesc", "again").param("overwrite", "true"));
        assertThat(alarms.findById(first).get().getDisposeDesc()).isEqualTo("again");

        // Editing second's description writes exactly one update log entry that refers to second.
        ret(post("/ans/updateAlarm").contentType(MediaType.APPLICATION_JSON).content("{\"id\":" + second + ",\"tenantId\":\""
                + tenantA + "\",\"alarmCode\":\"OVER\",\"alarmSource\":\"dev-2\",\"description\":\"edited\"}"));
        assertThat(alarms.findById(second).get().getDescription()).isEqualTo("edited");
        assertThat(updateLogs.findAll().stream().filter(log -> log.getHistoryId() == second)).hasSize(1);

        // The first punishment succeeds; punishing the same alarm again is refused with 报警重复处理.
        ret(post("/ans/punish").param("alarmIds", String.valueOf(second)).param("punishDesc", "fined"));
        assertThat(call(post("/ans/punish").param("alarmIds", String.valueOf(second)).param("punishDesc", "x"))
                .getString("err")).contains("报警重复处理");

        // After deleteAlarmById the alarm can no longer be found, while deleteAlarmByTime below
        // only flags second as deleted: its row and its document still exist with deleted set.
        ret(post("/ans/deleteAlarmById").param("id", String.valueOf(first)).param("tenantId", tenantA));
        assertThat(call(get("/ans/findAlarmById").param("id", String.valueOf(first))).getIntValue("rc")).isNotZero();
        ret(post("/ans/deleteAlarmByTime").param("tenantId", tenantA).param("beginTime", String.valueOf(now - 1000))
                .param("endTime", String.valueOf(now + 1000)));
        assertThat(alarms.findById(second).get().isDeleted()).isTrue();
        assertThat(documents.findById(second).get().isDeleted()).isTrue();
    }

    @Test
    void countsByCodeAndSource() throws Exception {
        addType(tenantA, "OVER", 0);
        addType(tenantA, "OFF", 0);
        long a = postAlarm(tenantA, "OVER", "dev-1", now, null);
        postAlarm(tenantA, "OVER", "dev-2", now + 1, null);
        postAlarm(tenantA, "OFF", "dev-1", now + 2, null);
        // Only a, an OVER alarm from dev-1, is disposed of; the other two stay pending.
        ret(post("/ans/disposeAlarms").param("ids", String.valueOf(a)));

        // Counts come back in the order of alarmCodes: OVER has 2 alarms with 1 disposed, OFF has
        // 1 pending.
        JSONArray byCode = (JSONArray) ret(get("/ans/countByAlarmCode").param("tenantId", tenantA).param("alarmCodes", "OVER", "OFF"));
        assertThat(byCode.getJSONObject(0).getLongValue("totalCount")).isEqualTo(2);
        assertThat(byCode.getJSONObject(0).getLongValue("hasDisposeCount")).isEqualTo(1);
        assertThat(byCode.getJSONObject(1).getLongValue("pendingDisposeCount")).isEqualTo(1);
        JSONArray bySource = (JSONArray) ret(get("/ans/countByAlarmSource").param("tenantId", tenantA)
                .param("alarmCodes", "OVER", "OFF").param("alarmSource", "dev-1", "dev-2"));
        // Sources are found by name rather than by position; dev-1 has one OVER and one OFF alarm,
        // so 2 in total, 1 disposed and two summary entries.
        JSONObject dev1 = bySource.stream().map(JSONObject.class::cast)
                .filter(count -> "dev-1".equals(count.getString("alarmSource"))).findFirst().get();
        assertThat(dev1.getLongValue("totalCount")).isEqualTo(2);
        assertThat(dev1.getLongValue("hasDisposeCount")).isEqualTo(1);
        assertThat(dev1.getJSONArray("summary")).hasSize(2);
    }

    @Test
    void disposeTypes() throws Exception {
        Map<String, Object> tenant = new HashMap<>();
        tenant.put("id", tenantA);
        tenant.put("tenantCode", tenantA);
        tenant.put("tenantName", "tenant A");
        // Registers tenantA with the tenant service on localhost:8120, so creating a dispose type
        // for tenantA passes the tenant check while tenantB, never registered, fails with 租户不存在.
        new RestTemplate().postForObject("http://localhost:8120/cloud/management/tenant/addBak", tenant, Map.class);
        String onsite = "{\"tenantId\":\"" + tenantA + "\",\"code\":\"ONSITE\",\"name\":\"on site\"}";

        long id = ((JSONObject) ret(post("/ans/create_dispose_type").contentType(MediaType.APPLICATION_JSON).content(onsite))).getLongValue("id");
        assertThat(call(post("/ans/create_dispose_type").contentType(MediaType.APPLICATION_JSON).content(onsite))
                .getString("err")).contains("已存在");
        assertThat(call(post("/ans/create_dispose_type").contentType(MediaType.APPLICATION_JSON)
                .content(onsite.replace(tenantA, tenantB))).getString("err")).contains("租户不存在");
        // Inserts the id as the first JSON field and renames the type, so the update changes the
        // name of the existing row.
        ret(post("/ans/update_dispose_type").contentType(MediaType.APPLICATION_JSON)
                .content(onsite.replace("{", "{\"id\":" + id + ",").replace("on site", "remote")));
        assertThat(((JSONArray) ret(get("/ans/dispose_types").param("tenantId", tenantA))).getJSONObject(0).getString("name"))
                .isEqualTo("remote");
        // Deleting the only dispose type leaves the tenant's list empty.
        ret(delete("/ans/delete_dispose_type").param("tenantId", tenantA).param("ids", String.valueOf(id)));
        assertThat((JSONArray) ret(get("/ans/dispose_types").param("tenantId", tenantA))).isEmpty();
    }

    @Test
    void dataTransportReindexesFromDatabase() throws Exception {
        addType(tenantA, "OVER", 0);
        long id = postAlarm(tenantA, "OVER", "dev-1", now, null);
        // Removes only the index document, so the database row is left as the source for the copy.
        documents.deleteById(id);

        // nextId is id - 1 so that the alarm's row falls in what gets copied; the call returns
        // before copying ends, so the loop waits up to 20 seconds for the document.
        ret(post("/ans/data_transport").param("nextId", String.valueOf(id - 1)));
        long deadline = System.currentTimeMillis() + 20000;
        while (!documents.existsById(id) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertThat(documents.findById(id).get().getTenantId()).isEqualTo(tenantA);
    }

    @Test
    void repeatWithinCycleBumpsCountAndLaterOneIsNew() throws Exception {
        addType(tenantA, "OVER", 60000);
        // The cycle is 60000 ms: repeats at now + 30000 and now + 60000 return first's id, so a
        // gap equal to the cycle still counts; repeatNum becomes 2 and lastTime now + 60000.
        long first = postAlarm(tenantA, "OVER", "dev-1", now, null);
        assertThat(postAlarm(tenantA, "OVER", "dev-1", now + 30000, null)).isEqualTo(first);
        assertThat(postAlarm(tenantA, "OVER", "dev-1", now + 60000, null)).isEqualTo(first);
        assertThat(alarms.findById(first).get().getRepeatNum()).isEqualTo(2);
        assertThat(alarms.findById(first).get().getLastTime()).isEqualTo(now + 60000);
        // A different source starts a new alarm even inside the cycle.
        assertThat(postAlarm(tenantA, "OVER", "dev-2", now + 60000, null)).isNotEqualTo(first);
        // now + 120001 is 60001 ms after the last repeat and 120001 ms after first, more than the
        // 60000 cycle either way, so a new alarm is made.
        assertThat(postAlarm(tenantA, "OVER", "dev-1", now + 120001, null)).isNotEqualTo(first);
    }

    private long addType(String tenantId, String code, long repeatCycle) throws Exception {
        // The endpoint's ret is the new type's id, read as any Number since JSON may parse it as
        // Integer or Long.
        return ((Number) ret(post("/ans/addAlarmType").contentType(MediaType.APPLICATION_JSON)
                .content(typeJson(tenantId, code, repeatCycle)))).longValue();
    }

    // The name is always the code plus " type", which the all-or-none test blanks out and the
    // history check expects.
    private static String typeJson(String tenantId, String code, long repeatCycle) {
        return "{\"tenantId\":\"" + tenantId + "\",\"code\":\"" + code + "\",\"name\":\"" + code + " type\",\"repeatCycle\":"
                + repeatCycle + "}";
    }

    // Builds the body as a map so param may be null; the returned id is either a new alarm's or,
    // for a repeat inside the cycle, the one it was merged into.
    private long postAlarm(String tenantId, String code, String source, long time, Map<String, Object> param) throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("tenantId", tenantId);
        body.put("alarmCode", code);
        body.put("alarmSource", source);
        body.put("occurrenceTime", time);
        body.put("param", param);
        return ((Number) ret(post("/ans/postAlarm").contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)))).longValue();
    }

    private static List<Long> ids(Object items) {
        // Keeps the order of the items, so tests can check both membership and order.
        return ((JSONArray) items).stream().map(item -> ((JSONObject) item).getLong("id")).collect(Collectors.toList());
    }

    /** The Result of the call, which must have succeeded; its ret. */
    private Object ret(MockHttpServletRequestBuilder request) throws Exception {
        // Fails the test with the whole result as description when rc is not 0; callers that
        // expect an error use call instead.
        JSONObject result = call(request);
        assertThat(result.getIntValue("rc")).as(result.toJSONString()).isZero();
        return result.get("ret");
    }

    private JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // The body is decoded as UTF-8 so the Chinese err messages compare correctly.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    private static KafkaConsumer<String, String> consumerAtEnd(String topic) {
        // No group id is set; the consumer is assigned partitions directly instead of subscribing,
        // so no group coordination is needed.
        Properties props = new Properties();
        props.put("bootstrap.servers", "localhost:9092");
        KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props, new StringDeserializer(), new StringDeserializer());
        List<TopicPartition> partitions = Collections.emptyList();
        // Retries up to 50 times while no partitions are known yet.
        for (int i = 0; i < 50 && partitions.isEmpty(); i++) {
            // the first request creates the topic; its partitions show once it has a leader
            partitions = consumer.partitionsFor(topic).stream()
                    .map(info -> new TopicPartition(topic, info.partition())).collect(Collectors.toList());
        }
        consumer.assign(partitions);
        // seekToEnd only marks the partitions; asking for each position resolves the end offsets
        // now, before any alarm is published, so later records are read.
        consumer.seekToEnd(partitions);
        partitions.forEach(consumer::position);
        return consumer;
    }

    /** Answers AMS's rule pages: count = rules of the tenant and code in EVENT_RULES (threshold rules: none). */
    private static HttpServer startAms() {
        try {
            // Binds to an ephemeral port on the loopback address; a backlog of 0 leaves the system
            // default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // One handler for every path under /ams/, so event and threshold rule pages share the
            // same answer shape.
            server.createContext("/ams/", exchange -> {
                Map<String, String> query = new HashMap<>();
                // Splits the query into name/value pairs and URL-decodes each value, so tenantId
                // and code compare as plain text.
                for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
                boolean event = exchange.getRequestURI().getPath().equals("/ams/eventAlarmRule/findEventAlarmRulePage");
                // Only the event rule page can report a rule, and only for a tenantId/code pair in
                // EVENT_RULES; every other page answers with count 0.
                long count = event && EVENT_RULES.contains(query.get("tenantId") + "/" + query.get("code")) ? 1 : 0;
                byte[] body = ("{\"rc\":0,\"ret\":{\"count\":" + count + "}}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The exact body length is sent, and closing the stream ends the exchange.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            // Static initialisation cannot throw checked exceptions, so a failure to bind is
            // rethrown unchecked and stops the class from loading.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Integration tests that start the whole Spring context and drive it through MockMvc, the Kafka
 * topic and direct Mongo reads and writes against local Mongo, Redis and Kafka. JUnit Jupiter
 * builds a new instance for each test method, so every test gets its own random guid and start
 * time, and data from other tests or earlier runs does not mix in. The helpers work together:
 * track builds JSON points, call sends a request and parses the body, history pages through stored
 * points, and await polls until asynchronous work (Kafka consumption, recalculation, reindexing,
 * import) shows up.
 */
package com.valdanix.platform.gpsdata;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.platform.gpsdata.api.dto.MileageRecalTask;
import com.valdanix.platform.gpsdata.api.repository.IGpsRepository;
import com.valdanix.platform.gpsdata.core.another.AnotherFlowStart;
import com.valdanix.platform.gpsdata.schedule.MileageRecalSchedule;
import com.valdanix.platform.gpsdata.service.MileageRecalService;
import com.valdanix.platform.gpsdata.util.SphericalType;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.time.DateUtils;
import org.assertj.core.data.Offset;
import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.geo.Point;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDatabaseFactory;
import org.springframework.data.mongodb.core.convert.QueryMapper;
import org.springframework.data.mongodb.core.query.BasicQuery;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.http.MediaType;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The program's jobs against the Mongo, Redis and Kafka hosts (test database gpsdata_test, Redis db 1,
 * Kafka topic DAS_DATA_TEST).
 */
@SpringBootTest(properties = {
        "spring.data.mongodb.uri=mongodb://localhost:27017/gpsdata_test",
        "spring.redis.database=1",
        "spring.kafka.consumer.group-id=gpsdata-test",
        "gps.config.flux.topics=DAS_DATA_TEST",
        "gps.data.import.source-uri=mongodb://localhost:27017/gpsdata_import_test",
        // the SDK on the test classpath lies in the scanned package
        "gpsdata.endpoint=http://localhost:8112"})
@AutoConfigureMockMvc
class GpsDataApplicationTest {

    // One minute in milliseconds; every point time in these tests is start plus a whole number of
    // MINUTE.
    private static final long MINUTE = 60000L;

    @Autowired
    private MockMvc mvc;
    @Autowired
    private MongoTemplate mongo;
    @Autowired
    private KafkaTemplate<String, String> kafka;
    @Autowired
    private MileageRecalService recalService;
    @Autowired
    private MileageRecalSchedule schedule;
    @Autowired
    private IGpsRepository repository;
    @Autowired
    private AnotherFlowStart flow;

    private final ObjectMapper mapper = new ObjectMapper();
    // The "t-" prefix and a random UUID keep each test's points apart, so counts such as rowCount
    // 5 only see rows this test wrote.
    private final String guid = "t-" + UUID.randomUUID();
    /** Twenty minutes ago, but not before today's midnight (the pipeline keeps only today's points). */
    private final long start = Math.max(DateUtils.truncate(new Date(), Calendar.DATE).getTime(),
            System.currentTimeMillis() - 20 * MINUTE);

    // Reads the body as JSON whatever the HTTP status is, so tests can assert on rc and err of a
    // failed call as well as on ret.
    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return mapper.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    /** A point every minute going north 0.004 degrees (about 445 m, 27 km/h), reported mileage 50 km. */
    private String track(int from, int to) {
        // Example: track(0, 4) gives four points at start, +1, +2 and +3 minutes with latitudes
        // 30.2, 30.204, 30.208 and 30.212, and ignitionStatus true at indexes 0 and 2; when from
        // is not below to the result is "[]".
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < to; i++) {
            // A comma goes before every point except the first, so the array stays valid JSON for
            // any count.
            json.append(i > from ? "," : "").append(String.format(
                    "{\"guid\":\"%s\",\"gpsTime\":%d,\"latitude\":%s,\"longitude\":120.1,\"gpsSpeed\":30,\"gpsMileage\":50,\"valid\":true,\"ignitionStatus\":%s}",
                    guid, start + i * MINUTE, 30.2 + 0.004 * i, i % 2 == 0));
        }
        return json.append("]").toString();
    }

    // The window runs 60 minutes from start with page 0, size 3, newest first, so items holds at
    // most the three latest points while rowCount counts all of them.
    private JsonNode history(String path) throws Exception {
        return call(get(path).param("guid", guid).param("startTime", "" + start).param("endTime", "" + (start + 60 * MINUTE))
                .param("pageNum", "0").param("pageSize", "3").param("order", "desc")).get("ret");
    }

    // Checks up to 60 times, 500 ms apart (about 30 s), then checks once more inside assertThat so
    // a timeout fails the test; the condition is called repeatedly and must give the same answer
    // when nothing has changed.
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 60 && !condition.call(); i++) {
            Thread.sleep(500);
        }
        assertThat(condition.call()).isTrue();
    }

    @Test
    void storesPagesCountsAndDeletesHistory() throws Exception {
        // Four batch points at minutes 0 to 3 with mileage 50, then one saved point at minute 4
        // with mileage 53, five rows in all.
        mvc.perform(post("/gpsdata/full/insertBatch").contentType(MediaType.APPLICATION_JSON).content(track(0, 4)));
        mvc.perform(post("/gpsdata/full/save").param("guid", guid).param("gpsTime", "" + (start + 4 * MINUTE))
                .param("latitude", "30.216").param("longitude", "120.1").param("gpsMileage", "53").param("valid", "true"));

        // rowCount 5 covers all rows, the first item is the minute-4 point because order is desc,
        // and items is cut to 3 by pageSize.
        JsonNode page = history("/gpsdata/full/findGpsFullData");
        assertThat(page.get("rowCount").asInt()).isEqualTo(5);
        assertThat(page.get("items").get(0).get("gpsTime").asLong()).isEqualTo(start + 4 * MINUTE);
        assertThat(page.get("items")).hasSize(3);
        // The mini path answers with the short keys; its newest item is the saved point, so l is
        // 53 and its _id is reused below for the delete.
        JsonNode raw = history("/gpsdata/mini/findGpsFullData").get("items").get(0);
        assertThat(raw.get("a").asText()).isEqualTo(guid);
        assertThat(raw.get("l").asDouble()).isEqualTo(53.0);

        // Both codes go in one comma-separated parameter; "nobody" has no points, so its entry is
        // false, while the even-index track points carry ignitionStatus true.
        JsonNode has = call(get("/gpsdata/full/hasIgnitionPosition").param("deviceCodes", guid + ",nobody")
                .param("startTime", "" + start).param("endTime", "" + (start + 60 * MINUTE))).get("ret");
        assertThat(has.get(guid).asBoolean()).isTrue();
        assertThat(has.get("nobody").asBoolean()).isFalse();
        // The expected 3.0 equals the last reported mileage 53 minus the first reported 50 in this
        // window.
        JsonNode mileage = call(get("/gpsdata/full/calMillage").param("deviceCode", guid)
                .param("startTime", "" + start).param("endTime", "" + (start + 60 * MINUTE))).get("ret");
        assertThat(mileage.get("millage").asDouble()).isEqualTo(3.0);

        String id = raw.get("_id").asText();
        // gpsValid true matches valid=true on the saved point, and the count then drops from 5 to
        // 4.
        mvc.perform(post("/gpsdata/full/delete").param("id", id).param("gpsValid", "true"));
        assertThat(history("/gpsdata/full/findGpsFullData").get("rowCount").asInt()).isEqualTo(4);
    }

    @Test
    void rejectsTimeRangeEndingBeforeItStarts() throws Exception {
        // endTime is one minute before startTime; the answer is still parsed as JSON and carries
        // rc 500 and a non-empty err.
        JsonNode result = call(get("/gpsdata/full/calMillage").param("deviceCode", guid)
                .param("startTime", "" + start).param("endTime", "" + (start - MINUTE)));
        assertThat(result.get("rc").asInt()).isEqualTo(500);
        assertThat(result.get("err").asText()).isNotEmpty();
    }

    /** The Mongo stand-in lacks $geoWithin, so this checks the query sent for a 1500 m search. */
    @Test
    void searchesNearAPointInMetresOnTheSphere() {
        Criteria criteria = new Criteria();
        // Builds the criteria for one centre point (longitude 120.1, latitude 30.2) with a 1500 m
        // radius.
        SphericalType.CENTER.appendToCriteria(criteria, Collections.singletonList(new Point(120.1, 30.2)), 1500);
        // QueryMapper turns the criteria into the document that would be sent to Mongo, so the
        // $centerSphere values can be read without running the query.
        Document mapped = new QueryMapper(mongo.getConverter()).getMappedObject(criteria.getCriteriaObject(), Optional.empty());
        // $centerSphere holds the centre and then the radius, so element 1 is the radius.
        List<?> sphere = (List<?>) mapped.get("u", Document.class).get("$geoWithin", Document.class).get("$centerSphere");
        // radians of the earth's radius (6378.137 km)
        assertThat((Double) sphere.get(1) * 6378137).isCloseTo(1500, Offset.offset(1d));
    }

    @Test
    void keepsLastPositionInRedis() throws Exception {
        // saveGpsData takes one object, so the brackets of a one-point track are stripped; point 2
        // is at start + 2 minutes and latitude 30.208.
        mvc.perform(post("/gpsdata/realtime/saveGpsData").contentType(MediaType.APPLICATION_JSON)
                .content(track(2, 3).replace("[", "").replace("]", "")));
        JsonNode last = call(post("/gpsdata/realtime/getLastPoints").param("guids", guid)).get("ret").get(0);
        assertThat(last.get("gpsTime").asLong()).isEqualTo(start + 2 * MINUTE);
        assertThat(last.get("latitude").asDouble()).isEqualTo(30.208);
    }

    @Test
    void recalculatesMileageOnRequestAndReindexes() throws Exception {
        // Six points at minutes 0 to 5, all reporting mileage 50, which recalculation must
        // replace.
        mvc.perform(post("/gpsdata/full/insertBatch").contentType(MediaType.APPLICATION_JSON).content(track(0, 6)));
        // Reads gpsMileage of the newest point; the expected 5 * 0.4448 km is five 0.004-degree
        // steps of latitude, about 0.4448 km each on a 6371 km sphere.
        Callable<Double> lastMileage = () -> history("/gpsdata/full/findGpsFullData").get("items").get(0).get("gpsMileage").asDouble();
        JsonNode answer = call(get("/gpsdata/mileage/recal").param("guid", guid)
                .param("startTime", "" + start).param("endTime", "" + (start + 10 * MINUTE)));
        assertThat(answer.get("rc").asInt()).isEqualTo(0);
        // The recal call only answers rc 0, and the mileage changes later, so the check polls.
        await(() -> Math.abs(lastMileage.call() - 5 * 0.4448) < 0.01);

        // mine matches all six rows of this guid; fixed matches only those whose t is true.
        BasicQuery mine = new BasicQuery(new Document("a", guid));
        BasicQuery fixed = new BasicQuery(new Document("a", guid).append("t", true));
        // Corrupts l to 99 and sets t on all six rows, so recompute must restore the mileage and
        // keep t on every row.
        mongo.updateMulti(mine, new Update().set("l", 99.0).set("t", true), "raw_data_true");
        mvc.perform(put("/gpsdata/full/recompute").param("guid", guid)
                .param("startMillis", "" + start).param("endMillis", "" + (start + 10 * MINUTE)));
        await(() -> Math.abs(lastMileage.call() - 5 * 0.4448) < 0.01);
        assertThat(mongo.count(fixed, "raw_data_true")).isEqualTo(6);

        // Removing u from all six rows leaves the reindex call to write it back; the t flags must
        // survive that as well.
        mongo.updateMulti(mine, new Update().unset("u"), "raw_data_true");
        mvc.perform(put("/gpsdata/full/gpsDataReIndex"));
        await(() -> mongo.count(new BasicQuery(new Document("a", guid).append("u", new Document("$exists", true))), "raw_data_true") == 6);
        assertThat(mongo.count(fixed, "raw_data_true")).isEqualTo(6);
    }

    @Test
    void scheduleRunsYesterdaysTasks() throws Exception {
        // The task spans all of yesterday, from midnight to midnight, and goes straight into
        // mileage_recal_task as NEW.
        long dayStart = DateUtils.truncate(new Date(), Calendar.DATE).getTime();
        MileageRecalTask task = new MileageRecalTask();
        task.setGuid(guid);
        task.setStartTime(dayStart - 24 * 60 * MINUTE);
        task.setEndTime(dayStart);
        task.setStatus(MileageRecalTask.MileageRecalTaskStatus.NEW);
        mongo.insert(task, "mileage_recal_task");

        // schedule() runs synchronously here, so when it returns the task must already be END and
        // none may be left NEW.
        schedule.schedule();

        assertThat(recalService.find(guid, null, MileageRecalTask.MileageRecalTaskStatus.END, 0, 10)).hasSize(1);
        assertThat(recalService.find(guid, null, MileageRecalTask.MileageRecalTaskStatus.NEW, 0, 10)).isEmpty();
    }

    @Test
    void bindsDevicesToTenants() throws Exception {
        // Creates a binding of the guid to tenant-a, then changes it by id to tenant-b and deletes
        // it; find answers with a JSON array.
        mvc.perform(post("/gpsdata/device/create").param("guid", guid).param("tenantCode", "tenant-a"));
        JsonNode found = call(post("/gpsdata/device/find").param("guid", guid));
        assertThat(found.get(0).get("tenantCode").asText()).isEqualTo("tenant-a");

        mvc.perform(post("/gpsdata/device/update").param("id", found.get(0).get("id").asText()).param("tenantCode", "tenant-b"));
        assertThat(call(post("/gpsdata/device/find").param("guid", guid).param("tenantCode", "tenant-b"))).hasSize(1);
        mvc.perform(post("/gpsdata/device/delete").param("id", found.get(0).get("id").asText()));
        assertThat(call(post("/gpsdata/device/find").param("guid", guid))).isEmpty();
    }

    @Test
    void cleansKafkaTrackAndStoresMileageAndRealTime() throws Exception {
        // Each run uses a new device id; the stored guid is "GPS" plus that id.
        String device = UUID.randomUUID().toString();
        for (int i = 0; i < 7; i++) {
            // Point 5 jumps to latitude 30.5, about 33 km from its neighbours within one minute.
            boolean flying = i == 5;
            String point = String.format("{\"gps_datetime\":%d,\"gpsValid\":true,\"gps_latitude\":%s,\"gps_longitude\":120.1,\"gps_speed\":30}",
                    start + i * MINUTE, flying ? "30.5" : "" + (30.2 + 0.004 * i));
            // get() blocks until Kafka acknowledges the send, so all seven messages are out before
            // polling starts.
            kafka.send("DAS_DATA_TEST", "GPS" + device, "{\"msg\":{\"sourceDeviceType\":\"GPS\",\"sourceDeviceId\":\"" + device
                    + "\",\"tag\":\"VEHICLE_GPS\",\"dataContent\":[" + point + "]},\"msgType\":\"DeviceDataMsg\"}").get();
        }
        String stored = "GPS" + device;
        // ret may hold null until the first point has been consumed, so the await checks isNull
        // before it reads gpsTime.
        Callable<JsonNode> last = () -> call(post("/gpsdata/realtime/getLastPoints").param("guids", stored)).get("ret").get(0);
        await(() -> !last.call().isNull() && last.call().get("gpsTime").asLong() == start + 6 * MINUTE);
        // With point 5 left out, the step from point 4 to point 6 is 0.008 degrees, so the total
        // from minute 0 to minute 6 is still 6 * 0.4448 km.
        assertThat(last.call().get("gpsMileage").asDouble()).isCloseTo(6 * 0.4448, Offset.offset(0.01));
        // The six regular points land in raw_data_true and the jumping point in raw_data_false.
        await(() -> mongo.count(new BasicQuery(new Document("a", stored)), "raw_data_true") == 6);
        assertThat(mongo.count(new BasicQuery(new Document("a", stored)), "raw_data_false")).isEqualTo(1);
    }

    @Test
    void importsOldRawRecordsIntoTheHistory() throws Exception {
        // Writes straight into the import source database, using the old snake-case keys, one
        // record at start with mileage 12.5.
        MongoTemplate source = new MongoTemplate(new SimpleMongoClientDatabaseFactory("mongodb://localhost:27017/gpsdata_import_test"));
        source.insert(new Document("guid", guid).append("gps_time", start).append("gps_lat", 30.1).append("gps_lon", 120.2)
                .append("gps_mileage", 12.5).append("gps_valid", true), "raw_data");
        mvc.perform(get("/data/import/convert/transfer").param("password", "TRANSFER_PASSWORD_PLACEHOLDER")
                .param("sourceuri", "mongodb://localhost:27017/gpsdata_import_test"));
        // The transfer runs after the response, so the test waits until the one imported row shows
        // in the history.
        await(() -> history("/gpsdata/full/findGpsFullData").get("rowCount").asInt() == 1);
        JsonNode imported = history("/gpsdata/full/findGpsFullData").get("items").get(0);
        assertThat(imported.get("gpsTime").asLong()).isEqualTo(start);
        assertThat(imported.get("gpsMileage").asDouble()).isEqualTo(12.5);
    }

    @Test
    void readsADayOfBothCollectionsInTimeOrder() {
        // Rows are inserted out of time order and split over both collections (3, 1, 2 valid; 4, 0
        // invalid).
        for (int i : new int[]{3, 1, 2}) {
            mongo.insert(new Document("a", guid).append("b", start + i * MINUTE).append("t", true), "raw_data_true");
        }
        for (int i : new int[]{4, 0}) {
            mongo.insert(new Document("a", guid).append("b", start + i * MINUTE).append("t", true), "raw_data_false");
        }
        // Last millisecond of start's day, so the query covers from start to the end of that day.
        long dayEnd = DateUtils.truncate(new Date(start), Calendar.DATE).getTime() + 24 * 60 * MINUTE - 1;
        Iterator<Map> day = repository.queryWithinDay(guid, start, dayEnd);
        // The iterator must merge both collections in ascending time: minutes 0 to 4, then nothing
        // more.
        for (int i = 0; i < 5; i++) {
            assertThat(day.next().get("b")).isEqualTo(start + i * MINUTE);
        }
        assertThat(day.hasNext()).isFalse();
    }

    @Test
    void consumesKafkaAgainAfterStopAndStart() throws Exception {
        // Stops and restarts the consumer before sending, so the five points prove that
        // consumption resumes.
        flow.stop();
        flow.start();
        String device = UUID.randomUUID().toString();
        for (int i = 0; i < 5; i++) {
            String point = String.format("{\"gps_datetime\":%d,\"gpsValid\":true,\"gps_latitude\":%s,\"gps_longitude\":120.1,\"gps_speed\":30}",
                    start + i * MINUTE, "" + (30.2 + 0.004 * i));
            kafka.send("DAS_DATA_TEST", "GPS" + device, "{\"msg\":{\"sourceDeviceType\":\"GPS\",\"sourceDeviceId\":\"" + device
                    + "\",\"tag\":\"VEHICLE_GPS\",\"dataContent\":[" + point + "]},\"msgType\":\"DeviceDataMsg\"}").get();
        }
        // a restart waits 10 s before it subscribes again
        Thread.sleep(15000);
        // All five points are regular steps, so all five must reach raw_data_true.
        await(() -> mongo.count(new BasicQuery(new Document("a", "GPS" + device)), "raw_data_true") == 5);
    }
}

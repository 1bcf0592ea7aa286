/*
 * Drives the DSS HTTP jobs end to end through MockMvc and checks their replies with JsonPath. It
 * covers saving real-time, batch and fill-in records and reading them back as latest snapshots,
 * marker pages and numbered pages, the tenant metric relation, moving history from the old
 * per-type metric to the new storage, and refusing a record without a device code. Each test
 * builds its device codes from the run suffix, so its rows stay apart from other runs. The
 * real-time test also reads the DSS_REAL_TIME_DATA Kafka topic to see the published message.
 */
package com.valdanix.platform.dss;

import static org.assertj.core.api.Assertions.assertThat;

import com.baidubce.services.tsdb.model.Datapoint;
import com.valdanix.platform.tsdb.BceTsdbManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The DSS jobs in the default TSDB mode, against the Baidu TSDB stand-in (stubs/tsdb-server on
 * 8124), Redis, Kafka and MariaDB.
 */
@SpringBootTest
class DssJobsTest extends DssTestSupport {

    /**
     * Used only by the transfer test, to write datapoints straight into the old metric without
     * going through the save jobs.
     */
    @Autowired
    private BceTsdbManager tsdbManager;

    @Test
    void saveRealTimeDataStoresCachesAndPublishes() throws Exception {
        String p1 = device("P1");
        try (KafkaConsumer<String, String> consumer = consumer()) {
            // The record uses the lower-case raw codes; the Kafka message and the history below
            // expect the values under the factor codes WL, CNT and ST.
            String reply = postJson("/dss/saveRealTimeData", record(p1, now - 1000, "\"wl\":1.5,\"cnt\":3,\"st\":\"ON\""));
            assertThat((Integer) read(reply, "$.rc")).isEqualTo(0);

            String message = null;
            // Polls for up to 20 seconds and keeps the last message keyed by this device; because
            // the consumer group starts at the earliest offset, a message published before the
            // first poll is still seen.
            long end = System.currentTimeMillis() + 20000;
            while (message == null && System.currentTimeMillis() < end) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                    if (p1.equals(record.key())) {
                        message = record.value();
                    }
                }
            }
            assertThat((List<String>) read(message, "$.factorValues[*].factorCode")).containsExactlyInAnyOrder("WL", "CNT", "ST");
        }
        // With isRaw=true the snapshot comes back under raw codes, so the filter matches cnt
        // rather than CNT.
        String latest = get200("/dss/getData?deviceCode=" + p1 + "&isRaw=true");
        assertThat((List<Object>) read(latest, "$.ret.factorValues[?(@.factorCode=='cnt')].value")).containsExactly(3);
        String history = get200("/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + (now - 5000) + "&endTime=" + now
                + "&pageSize=10&factorCodes=WL,CNT,ST");
        // Each value keeps its factor's data type: Double 1.5, Long 3 and String ON, in the order
        // WL, CNT, ST.
        assertThat((List<Object>) read(history, "$.ret.data[0][*].value")).containsExactly(1.5, 3, "ON");
    }

    @Test
    void batchAndFillInSavesAndBatchRead() throws Exception {
        String p1 = device("P1");
        String p2 = device("P2");
        // P1 sends the raw code wl while P2 sends the factor code WL; both are expected below
        // under WL.
        postJson("/dss/saveRealTimeDataBatch", "[" + record(p1, now - 2000, "\"wl\":2.5") + "," + record(p2, now - 2000, "\"WL\":7.25") + "]");
        postJson("/dss/saveFillInData", record(p1, now - 9000, "\"wl\":9.5"));
        postJson("/dss/saveFillInDataBatch", "[" + record(p2, now - 8000, "\"cnt\":8") + "]");

        String batch = get200("/dss/getDataBatch?deviceCodes=" + p1 + "," + p2);
        // an older fill-in does not replace the real-time snapshot
        assertThat((List<Object>) read(batch, "$.ret[*].factorValues[?(@.factorCode=='WL')].value")).containsExactly(2.5, 7.25);
        String history = get200("/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + (now - 10000) + "&endTime=" + now
                + "&pageSize=10&order=Asc&factorCodes=WL");
        // Ascending order puts the fill-in at now - 9000 before the real-time value at now - 2000,
        // giving 9.5 then 2.5.
        assertThat((List<Object>) read(history, "$.ret.data[*][0].value")).containsExactly(9.5, 2.5);
    }

    @Test
    void historyDataPagesByMarkerWithCount() throws Exception {
        String p1 = device("P1");
        // Saves cnt 1, 2 and 3 at now - 9000, now - 8000 and now - 7000, all inside the queried
        // range.
        for (int i = 1; i <= 3; i++) {
            postJson("/dss/saveRealTimeData", record(p1, now - 10000 + i * 1000, "\"cnt\":" + i));
        }
        String query = "/dss/getHistoryData?deviceCode=" + p1 + "&startTime=" + (now - 10000) + "&endTime=" + now + "&pageSize=2&factorCodes=CNT";
        String first = get200(query + "&needCount=true");
        assertThat((Integer) read(first, "$.ret.count")).isEqualTo(3);
        // With no order given the page is newest first, so a page size of 2 returns 3 and 2 and
        // leaves 1 for the marker page.
        assertThat((List<Object>) read(first, "$.ret.data[*][0].value")).containsExactly(3, 2);
        String second = get200(query + "&marker=" + read(first, "$.ret.marker"));
        assertThat((List<Object>) read(second, "$.ret.data[*][0].value")).containsExactly(1);
        // A null marker on the second page means there is no further page.
        assertThat((Object) read(second, "$.ret.marker")).isNull();
    }

    @Test
    void historyPageDataByPageNumber() throws Exception {
        String p1 = device("P1");
        for (int i = 1; i <= 5; i++) {
            postJson("/dss/saveRealTimeData", record(p1, now - 10000 + i * 1000, "\"cnt\":" + i + ",\"wl\":" + i + ".5"));
        }
        String page = get200("/dss/getHistoryPageData?deviceCode=" + p1 + "&startTime=" + (now - 10000) + "&endTime=" + now
                + "&pageNum=2&pageSize=2&order=Asc&factorCodes=cnt,wl&isRaw=true");
        // Five rows in ascending order with pageNum=2 and pageSize=2 skip cnt 1 and 2 and return 3
        // and 4, while count still reports all five rows.
        assertThat((Integer) read(page, "$.ret.count")).isEqualTo(5);
        assertThat((List<Object>) read(page, "$.ret.data[*].values[?(@.factorCode=='cnt')].value")).containsExactly(3, 4);
    }

    @Test
    void tenantMetricRelation() throws Exception {
        // The tenant id r<run> is new for this run, so the first save succeeds and returns the
        // relation id.
        String saved = postJson("/dss/tenantMetricRela/saveRela", "{\"tenantId\":\"r" + run + "\"}");
        Number id = read(saved, "$.ret");
        assertThat(((Number) read(get200("/dss/tenantMetricRela/findRelaByTenantId?tenantId=r" + run), "$.ret")).longValue()).isEqualTo(id.longValue());
        // Saving the same tenant a second time is answered with rc 1.
        assertThat((Integer) read(postJson("/dss/tenantMetricRela/saveRela", "{\"tenantId\":\"r" + run + "\"}"), "$.rc")).isEqualTo(1);
    }

    @Test
    void transferCompareAndQueryHistoryData() throws Exception {
        String p1 = device("P1");
        // t lies a minute back, and the range t - 1000 to t + 1000 holds only this datapoint.
        long t = now - 60000;
        // the old metric d_<deviceType>: value and create time fields per factor
        tsdbManager.select(p1).writeDatapoints(Arrays.asList(
                new Datapoint().withMetric("d_T" + run).withField("CNT").addTag("device_code", p1).addLongValue(t, 42L),
                new Datapoint().withMetric("d_T" + run).withField("CNT_ct").addTag("device_code", p1).addLongValue(t, t)));
        String range = "deviceCode=" + p1 + "&factorCodes=CNT&startTime=" + (t - 1000) + "&endTime=" + (t + 1000) + "&pageSize=10";

        // isNew=false reads the old metric written just above.
        assertThat((List<Object>) read(get200("/dss/queryHistoryData?" + range + "&isNew=false"), "$.factorValues[*][0].value")).containsExactly(42);
        get200("/dss/transferHistoryData?deviceCodes=" + p1 + "&startTime=" + (t - 1000) + "&endTime=" + (t + 1000));
        List<Object> moved = Collections.emptyList();
        // The transfer is not expected to show in the new storage when the call returns, so the
        // test polls it up to 40 times at 250 ms, about 10 seconds.
        for (int i = 0; i < 40 && moved.isEmpty(); i++) {
            Thread.sleep(250);
            moved = read(get200("/dss/queryHistoryData?" + range + "&isNew=true"), "$.factorValues[*][0].value");
        }
        assertThat(moved).containsExactly(42);
        // Once both storages hold the datapoint, the compare job is expected to return an empty
        // factorValues list.
        assertThat((List<Object>) read(get200("/dss/compareHistoryData?" + range), "$.factorValues")).isEmpty();
    }

    @Test
    void saveWithoutDeviceCodeIsRefused() throws Exception {
        String reply = postJson("/dss/saveRealTimeData", "{\"datetime\":" + now + ",\"factorValues\":{\"wl\":1.5}}");
        // rc 10001 with an err naming deviceCode marks the missing field.
        assertThat((Integer) read(reply, "$.rc")).isEqualTo(10001);
        assertThat((String) read(reply, "$.err")).contains("deviceCode");
    }

    /**
     * Uses a consumer group unique to the run on the local broker; the caller closes it through
     * try-with-resources.
     */
    private KafkaConsumer<String, String> consumer() {
        Properties properties = new Properties();
        properties.put("bootstrap.servers", "localhost:9092");
        properties.put("group.id", "dss-test-" + run);
        properties.put("auto.offset.reset", "earliest");
        properties.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        properties.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        KafkaConsumer<String, String> consumer = new KafkaConsumer<>(properties);
        consumer.subscribe(Collections.singletonList("DSS_REAL_TIME_DATA"));
        return consumer;
    }
}

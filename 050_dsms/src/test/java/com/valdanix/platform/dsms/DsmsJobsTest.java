/*
 * Drives the running DSMS end to end over HTTP through MockMvc. Kafka records flow into minute and
 * hour summaries, and the query endpoints read stored summaries back. PUT endpoints trigger
 * re-summaries with DSS history mocked, a repair goes through the Redis delay queue, and
 * old-metric TSDB points are transferred and compared. Each test writes under the device, type and
 * tenant created for this run by the base class. Each relies on its `hour`, so windows land two
 * hours back. The asynchronous paths are checked by polling with await.
 */
package com.valdanix.platform.dsms;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import com.baidubce.services.tsdb.model.Datapoint;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.dto.summary.FactorDto;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.tsdb.BceTsdbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * The DSMS jobs in the default TSDB mode, against the Baidu TSDB stand-in (stubs/tsdb-server on
 * 8124), Redis and Kafka.
 */
@SpringBootTest
class DsmsJobsTest extends DsmsTestSupport {

    @Autowired
    private BceTsdbManager tsdbManager;
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * Appends the test device as a query parameter, using & when the path already has a query, so
     * q("getLatestData?factorCode=WL") gives /dsms/getLatestData?factorCode=WL&deviceCode=
     * followed by the device.
     */
    private String q(String path) {
        return "/dsms/" + path + (path.contains("?") ? "&" : "?") + "deviceCode=" + device;
    }

    @Test
    void streamSummarisesRealTimeDataByMinuteAndHour() throws Exception {
        // Plain string serializers suffice because the JSON is built by hand below.
        Properties props = new Properties();
        props.put("bootstrap.servers", "localhost:9092");
        props.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        props.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(props)) {
            // Each row is {offset from hour in ms, WL value, Q value}: offsets 10 s and 20 s fall
            // in minute 0, 70 s in minute 1 and 130 s in minute 2.
            long[][] points = {{10000, 1, 2}, {20000, 3, 4}, {70000, 5, 1}, {130000, 7, 1}};
            for (long[] p : points) {
                // Q is sent as a quoted string, which the summary must still read as a number for
                // the hour sum below to reach 8.
                String json = "{\"deviceCode\":\"" + device + "\",\"deviceType\":\"" + type + "\",\"latestTime\":1,\"factorValues\":["
                        + "{\"factorCode\":\"WL\",\"datetime\":" + (hour + p[0]) + ",\"value\":" + p[1] + "},"
                        + "{\"factorCode\":\"Q\",\"datetime\":" + (hour + p[0]) + ",\"value\":\"" + p[2] + "\"}]}";
                // get() blocks until the broker acknowledges, so all four records are written
                // before polling starts; the key is the device code.
                producer.send(new ProducerRecord<>("DSS_REAL_TIME_DATA", device, json)).get();
            }
        }
        String range = "&startTime=" + hour + "&endTime=" + (hour + 3600000);
        // Polls for up to two minutes until three minute windows exist; fewer values return null
        // so await keeps going.
        List<Object> minutes = await(() -> {
            List<Object> v = read(get200(q("getHistoryData?factorCode=WL&timeInterval=1" + range)), "$.ret[*].value");
            return v.size() == 3 ? v : null;
        }, 120000);
        // WL averages per minute, newest first: minute 2 is 7, minute 1 is 5, minute 0 is (1 + 3)
        // / 2 = 2.
        assertThat(minutes).containsExactly(7.0, 5.0, 2.0);
        // Waits until the hour window reports count 4, meaning all four Q points have been folded
        // in.
        String hourSum = await(() -> {
            String s = get200(q("getSummaryData?factorCode=Q&timeInterval=4" + range));
            return s.contains("\"count\":4") ? s : null;
        }, 60000);
        // Q sums over the hour: 2 + 4 + 1 + 1 = 8, and the largest single point is 4.
        assertThat((Double) read(hourSum, "$.ret[0].value")).isEqualTo(8.0);
        assertThat((Double) read(hourSum, "$.ret[0].max")).isEqualTo(4.0);
    }

    @Test
    void queriesReadStoredSummaries() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three minute windows: WL gets value i + 0.5 with count 2 and Q gets 10 + i with
            // count 1, so minute 2 holds WL 2.5 and Q 12.
            summary("WL", 1, hour + i * 60000, i + 0.5, i + 1, i, 2);
            summary("Q", 1, hour + i * 60000, 10 + i, 10 + i, 10 + i, 1);
        }
        String range = "&timeInterval=1&startTime=" + hour + "&endTime=" + (hour + 3600000);
        // Latest is the newest stored window, minute 2.
        assertThat((Double) read(get200(q("getLatestData?factorCode=WL&timeInterval=1")), "$.ret.value")).isEqualTo(2.5);
        // The lower-case raw code wl with isRaw=true resolves to WL through the getFactorCode
        // mock, and the first window is minute 0 with 0.5.
        assertThat((Double) read(get200(q("getFirstData?factorCode=wl&isRaw=true&timeInterval=1")), "$.ret.value")).isEqualTo(0.5);
        // History lists windows newest first.
        assertThat((List<Object>) read(get200(q("getHistoryData?factorCode=Q" + range)), "$.ret[*].value")).containsExactly(12.0, 11.0, 10.0);

        // Pages run newest first: page one has minutes 2 and 1, and its marker continues at minute
        // 0.
        String first = get200(q("getSingleFactorHistoryData?factorCode=WL&pageSize=2" + range));
        assertThat((List<Object>) read(first, "$.ret.data[*].value")).containsExactly(2.5, 1.5);
        String second = get200(q("getSingleFactorHistoryData?factorCode=WL&pageSize=2&marker=" + read(first, "$.ret.marker") + range));
        assertThat((List<Object>) read(second, "$.ret.data[*].value")).containsExactly(0.5);
        assertThat((Boolean) read(second, "$.ret.hasNext")).isFalse();

        // NONE is not a factor of the device and yields no entry, so each row carries only WL and
        // Q.
        String multi = get200(q("getMultiFactorHistoryData?factorCodes=WL,Q,NONE&pageSize=10" + range));
        assertThat((List<Object>) read(multi, "$.ret.data[0][*].factorCode")).containsExactly("WL", "Q");
        // Page 2 of size 2 over three timestamps holds only the third, the oldest Q value 10;
        // count is the total of timestamps, not of the page.
        String page = get200(q("getMultiFactorHistoryPageData?factorCodes=q&isRaw=true&pageNum=2&pageSize=2" + range));
        assertThat((Integer) read(page, "$.ret.count")).isEqualTo(3);
        assertThat((List<Object>) read(page, "$.ret.data[*].values[*].value")).containsExactly(10.0);
        // Summary data reports each window's stored count, 2 for every WL minute.
        assertThat((List<Object>) read(get200(q("getSummaryData?factorCode=WL" + range)), "$.ret[*].count")).containsExactly(2, 2, 2);

        // A device code the mocks don't register falls to the failing getFactorsByDeviceCode stub,
        // and the reply carries rc 11002.
        String unknown = get200("/dsms/getLatestData?deviceCode=NONE" + run + "&factorCode=WL&timeInterval=1");
        assertThat((Integer) read(unknown, "$.rc")).isEqualTo(11002);
        // An interval of 6 gives rc 11001 for the registered device.
        assertThat((Integer) read(get200(q("getLatestData?factorCode=WL&timeInterval=6")), "$.rc")).isEqualTo(11001);
    }

    @Test
    void reSummaryOnRequest() throws Exception {
        DeviceHistoryData raw = new DeviceHistoryData();
        raw.setData(Arrays.asList(
                Collections.singletonList(new FactorValue("Q", hour + 1000, null, 2)),
                Collections.singletonList(new FactorValue("Q", hour + 2000, null, "3.5")),
                Collections.singletonList(new FactorValue("Q", hour + 3000, null, "off"))));
        // Any other range returns empty history. The narrower stub is registered later, so Mockito
        // uses it for the first minute with factor Q.
        when(queryHistoryDataFeignClient.getHistoryData(eq(device), anyLong(), anyLong(), any(), anyInt(), anyString(), any(), any(), eq(false)))
                .thenReturn(Result.newSuccess(new DeviceHistoryData()));
        when(queryHistoryDataFeignClient.getHistoryData(eq(device), eq(hour), eq(hour + 60000), any(), anyInt(), anyString(), any(),
                eq(Collections.singletonList("Q")), eq(false))).thenReturn(Result.newSuccess(raw));
        String range = "&startTime=" + hour + "&endTime=" + (hour + 60000);
        // Summarising minute 0 sums 2 and 3.5; "off" is not a number and adds nothing, giving 5.5.
        mvc.perform(put(q("summarySingleFactor?factorCode=Q&timeInterval=1" + range)));
        List<Object> min = await(() -> read(get200(q("getHistoryData?factorCode=Q&timeInterval=1" + range)), "$.ret[*].value"), 20000);
        assertThat(min).containsExactly(5.5);

        // MIN10 from the stored minute of the device's factors
        mvc.perform(put(q("summaryDeviceFactor?timeInterval=2&startTime=" + hour + "&endTime=" + (hour + 600000))));
        // The ten-minute window starts at hour too, so the minute range finds it, holding the
        // single minute's 5.5.
        assertThat((List<Object>) await(() -> read(get200(q("getHistoryData?factorCode=Q&timeInterval=2" + range)), "$.ret[*].value"), 20000))
                .containsExactly(5.5);

        // MIN30 of the tenant's devices, listed by DIS from page 1
        DeviceSummaryDto listed = new DeviceSummaryDto();
        listed.setCode(device);
        listed.setDeviceTypeCode(type);
        FactorDto factor = new FactorDto();
        factor.setCode("Q");
        listed.setFactorList(Collections.singletonList(factor));
        // The tenant listing is fetched from page 1 with size 1000 and a null second argument;
        // only this exact call returns the device.
        when(disDeviceFeignClient.findSummaryPage(tenant, null, 1, 1000)).thenReturn(RestResultDto.newSuccess(Collections.singletonList(listed)));
        // The tenant path summarises MIN30 for the listed device and factor Q, again giving 5.5.
        mvc.perform(put("/dsms/summaryTenantFactor?tenantId=" + tenant + "&timeInterval=3" + range));
        assertThat((List<Object>) await(() -> read(get200(q("getHistoryData?factorCode=Q&timeInterval=3" + range)), "$.ret[*].value"), 20000))
                .containsExactly(5.5);
    }

    @Test
    void repairThroughDelayQueue() throws Exception {
        // A stale minute value of 99 that the repair must overwrite.
        summary("WL", 1, hour, 99, 99, 99, 1);
        when(queryHistoryDataFeignClient.getHistoryData(eq(device), anyLong(), anyLong(), any(), anyInt(), anyString(), any(), any(), eq(false)))
                .thenReturn(Result.newSuccess(new DeviceHistoryData()));
        DeviceHistoryData raw = new DeviceHistoryData();
        raw.setData(Collections.singletonList(Collections.singletonList(new FactorValue("WL", hour + 5000, null, 4))));
        when(queryHistoryDataFeignClient.getHistoryData(eq(device), eq(hour), eq(hour + 60000), any(), anyInt(), anyString(), any(), any(), eq(false)))
                .thenReturn(Result.newSuccess(raw));

        // The reply only acknowledges the request with rc 0; the summary itself completes
        // asynchronously.
        String reply = mvc.perform(put(q("asyncSummaryDeviceFactor?tenantId=" + tenant + "&factorCodes=wl&isRaw=true&startTime=" + hour
                + "&endTime=" + (hour + 60000)))).andReturn().getResponse().getContentAsString();
        assertThat((Integer) read(reply, "$.rc")).isEqualTo(0);
        String range = "&timeInterval=1&startTime=" + hour + "&endTime=" + (hour + 60000);
        // Waits until the minute holds 4.0; containsExactly then also shows the old 99 was
        // replaced, not kept beside it.
        assertThat((List<Object>) await(() -> {
            List<Object> v = read(get200(q("getHistoryData?factorCode=WL" + range)), "$.ret[*].value");
            return v.contains(4.0) ? v : null;
        }, 20000)).containsExactly(4.0);
        // the next level waits in the queue
        assertThat(stringRedisTemplate.opsForZSet().rank("dsms:summary:delay:queue", device + ":WL:" + hour + ":2")).isNotNull();

        // An end one millisecond past an hour after the start gives rc 10500 instead of 0.
        String tooLong = mvc.perform(put(q("asyncSummaryDeviceFactor?tenantId=" + tenant + "&startTime=" + hour + "&endTime=" + (hour + 3600001))))
                .andReturn().getResponse().getContentAsString();
        assertThat((Integer) read(tooLong, "$.rc")).isEqualTo(10500);
    }

    @Test
    void transferCompareAndQueryHistoryData() throws Exception {
        // the old metric d_<deviceType>_MIN: value, max, min and count per factor
        long t = hour + 120000;
        // Points are written straight into the TSDB client selected for the device, two minutes
        // past hour.
        String old = "d_" + type + "_MIN";
        tsdbManager.select(device).writeDatapoints(new ArrayList<>(Arrays.asList(
                new Datapoint().withMetric(old).withField("Q").addTag("device_code", device).addDoubleValue(t, 6.0),
                new Datapoint().withMetric(old).withField("Q_MAX").addTag("device_code", device).addDoubleValue(t, 4.0),
                new Datapoint().withMetric(old).withField("Q_MIN").addTag("device_code", device).addDoubleValue(t, 2.0),
                new Datapoint().withMetric(old).withField("Q_COUNT").addTag("device_code", device).addLongValue(t, 2L))));
        String range = "&timeInterval=1&factorCodes=Q&startTime=" + hour + "&endTime=" + (hour + 3600000) + "&pageSize=10";

        // The old layout already yields count 2 for that minute before any transfer.
        assertThat((List<Object>) read(get200(q("queryHistoryData?isNew=false" + range)), "$.data[*][0].count")).containsExactly(2);
        // Copies the device's interval-1 data over the hour into the new layout; the new read is
        // polled for up to ten seconds.
        get200(q("transferHistoryData?timeIntervals=1&deviceCodes=" + device + "&startTime=" + hour + "&endTime=" + (hour + 3600000)));
        List<Object> moved = await(() -> read(get200(q("queryHistoryData?isNew=true" + range)), "$.data[*][0].value"), 10000);
        assertThat(moved).containsExactly(6.0);
        // After the transfer old and new agree, so the comparison returns no differences;
        // substring(1) drops the leading & because the range follows a ?.
        assertThat((List<Object>) read(get200(q("compareHistoryData?" + range.substring(1))), "$.data")).isEmpty();
    }
}

/*
 * Runs the GPS data program on a real random port, stores one point directly through the history
 * and real-time services, then boots a second, non-web Spring context that holds only the SDK
 * client and reads that point back over HTTP. The second context gets the random port through
 * gpsdata.endpoint, so the client's requests reach this test's server. Both reads go through the
 * client: one history page over a one-millisecond window and the last position of the same guid.
 * The try-with-resources block closes the client context when the test ends, even when an
 * assertion fails.
 */
package com.valdanix.platform.gpsdata;

import static org.assertj.core.api.Assertions.assertThat;

import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.sdk.GpsDataClient;
import com.valdanix.platform.gpsdata.service.GpsDataFullService;
import com.valdanix.platform.gpsdata.service.GpsRealTimeService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Example of the SDK (069 GpsDataClient): a client program reads history and last positions from the
 * running GPS data program.
 */
@SpringBootTest(classes = GpsDataApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.data.mongodb.uri=mongodb://localhost:27017/gpsdata_test",
        "spring.redis.database=1",
        "spring.kafka.consumer.group-id=gpsdata-test",
        "gps.config.flux.topics=DAS_DATA_TEST",
        // the SDK on the test classpath lies in the scanned package
        "gpsdata.endpoint=http://localhost:8112"})
class GpsDataClientExampleTest {

    // Minimal client configuration: auto-configuration plus an import of GpsDataClient, so the
    // second context builds the client bean and nothing from the server's scanned packages.
    @Configuration
    @EnableAutoConfiguration
    @Import(GpsDataClient.class)
    static class ClientProgram {
    }

    // Port picked at random for the server context; the client context points its endpoint at it.
    @LocalServerPort
    private int port;
    @Autowired
    private GpsDataFullService history;
    @Autowired
    private GpsRealTimeService realTime;

    @Test
    void readsHistoryAndLastPositionsThroughTheSdk() {
        GpsFullData point = new GpsFullData();
        point.setGuid("sdk-" + UUID.randomUUID());
        point.setGpsTime(System.currentTimeMillis());
        point.setLatitude(30.25);
        point.setLongitude(120.16);
        point.setValid(true);
        // The point goes both into history and into the real-time store, because the two reads
        // below use different sources.
        history.insertBatch(Collections.singletonList(point));
        realTime.setLastGpsData(point);

        // WebApplicationType.NONE keeps the client context from starting a second web server.
        try (ConfigurableApplicationContext client = new SpringApplicationBuilder(ClientProgram.class)
                .web(WebApplicationType.NONE).properties("gpsdata.endpoint=http://localhost:" + port).run()) {
            GpsDataClient sdk = client.getBean(GpsDataClient.class);
            // The window runs from gpsTime to gpsTime + 1 ms and the guid is random, so exactly
            // one item, with latitude 30.25, is expected.
            Result<QueryResult<GpsFullData>> found = sdk.findGpsFullData(point.getGuid(),
                    point.getGpsTime(), point.getGpsTime() + 1, 0, 10, null);
            assertThat(found.getRet().getItems()).extracting(GpsFullData::getLatitude).containsExactly(30.25);

            // A one-element LinkedHashSet; the first entry of ret must carry the stored gpsTime.
            Result<List<GpsFullData>> last = sdk.getLastPoints(new LinkedHashSet<>(Collections.singletonList(point.getGuid())));
            assertThat(last.getRet().get(0).getGpsTime()).isEqualTo(point.getGpsTime());
        }
    }
}

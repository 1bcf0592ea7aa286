/*
 * Writes one point through the queued client, shuts the client down, and then checks two things:
 * the client's sender thread is gone, and a separate plain client reading the same metric finds
 * exactly that one point.
 */
package com.valdanix.platform.tsdb;

import com.baidubce.BceClientConfiguration;
import com.baidubce.Protocol;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.services.tsdb.model.Datapoint;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.Query;
import com.baidubce.services.tsdb.model.QueryDatapointsResponse;

import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The queued TSDB client against the TSDB stand-in (stubs/tsdb-server, localhost:8124).
 */
class CacheableBceTsdbClientTest {

    private final BceClientConfiguration config = new BceClientConfiguration()
            .withCredentials(new DefaultBceCredentials("test-key", "test-secret"))
            .withEndpoint("localhost:8124")
            .withProtocol(Protocol.HTTP);

    @Test
    void shutdownSendsWhatIsQueuedAndEndsTheSender() throws Exception {
        // A new metric name on each run keeps points left by earlier runs out of the count checked
        // at the end.
        String metric = "cacheable_" + UUID.randomUUID().toString().substring(0, 8);
        long time = System.currentTimeMillis();
        // The sender thread's name ends with this key, 91, which is the name checked after
        // shutdown.
        CacheableBceTsdbClient client = new CacheableBceTsdbClient(config, 91);
        client.setPermitsPerSecond(1000.0);
        client.writeDatapoints(Collections.singletonList(new Datapoint().withMetric(metric).withField("value")
                .addTag("device_code", "D1").addDoubleValue(time, 4.5)));

        // The assertions run as soon as shutdown returns, so they pass only if shutdown has
        // already sent the queued point and stopped its thread.
        client.shutdown();

        assertThat(Thread.getAllStackTraces().keySet()).noneMatch(t -> t.getName().equals("Cacheable-handle-thread-91"));
        // A second, plain client reads the point back. An absolute start of 0 covers any time, so
        // the result depends only on the unique metric.
        QueryDatapointsResponse answer = new BceTsdbClient(config, 92).queryDatapoints(Collections.singletonList(new Query()
                .withMetric(metric).withField("value").withFilters(new Filters().withAbsoluteStart(0L))));
        // One value means the single queued point arrived once.
        assertThat(answer.getResults().get(0).getGroups().get(0).getTimeAndValueList()).hasSize(1);
    }
}

/*
 * Starts a JDK HttpServer on a free loopback port that acts as the last-points endpoint, then
 * boots a non-web Spring context holding only GpsDataClient, with gpsdata.endpoint pointed at that
 * server. The test calls getLastPoints through that bean. The handler records each request's
 * Content-Type, pulls the guids form field out of the multipart body with a regex, and answers a
 * success Result with one GpsFullData per guid, in the order the guids arrived. start runs before
 * each test and stop after it, so every test gets a fresh server and context.
 */
package com.valdanix.platform.gpsdata.sdk;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.dto.Result;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * GpsDataClient's multipart POST (withEntity) against a local server that reads the guids form
 * field and answers each device's last point, as the GPS data service does.
 */
class GpsDataClientTest {

    /**
     * Smallest Spring program that still runs auto-configuration: it imports only the client bean,
     * so nothing else of the application has to start.
     */
    @Configuration
    @EnableAutoConfiguration
    @Import(GpsDataClient.class)
    static class SdkOnlyProgram {
    }

    /**
     * Group 1 is the guids part's value: everything after the blank line that ends the part's
     * headers, up to the CRLF before the next boundary. DOTALL lets the lazy matches cross lines,
     * and laziness stops at the first boundary, so a part holding "g-1,g-2" yields exactly that.
     */
    private static final Pattern GUIDS_PART = Pattern.compile("name=\"guids\".*?\r\n\r\n(.*?)\r\n--", Pattern.DOTALL);

    /**
     * Content-Type of each request the handler saw, in arrival order; the test reads the first.
     */
    private final List<String> contentTypes = new ArrayList<>();
    private HttpServer server;
    private ConfigurableApplicationContext context;
    private GpsDataClient client;

    @BeforeEach
    void start() throws IOException {
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gpsdata/realtime/getLastPoints", exchange -> {
            contentTypes.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            String form = StreamUtils.copyToString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            Matcher guids = GUIDS_PART.matcher(form);
            List<GpsFullData> points = new ArrayList<>();
            // Without a guids part the list stays empty and the answer is still a success, with no
            // points.
            if (guids.find()) {
                for (String guid : guids.group(1).split(",")) {
                    GpsFullData point = new GpsFullData();
                    point.setGuid(guid);
                    // occurTime is a fixed base plus the point's index, so the second guid gets
                    // base + 1, which is the 1700000000001 the test asserts.
                    point.setOccurTime(1700000000000L + points.size());
                    points.add(point);
                }
            }
            byte[] body = JSON.toJSONString(Result.newSuccess(points)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The length given here must match the bytes written below, or the exchange breaks.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Built after server.start(), because the endpoint property needs the bound port; NONE
        // keeps Spring from starting a web server of its own.
        context = new SpringApplicationBuilder(SdkOnlyProgram.class).web(WebApplicationType.NONE)
                .properties("gpsdata.endpoint=http://127.0.0.1:" + server.getAddress().getPort()).run();
        client = context.getBean(GpsDataClient.class);
    }

    @AfterEach
    void stop() {
        // stop(0) does not wait for open exchanges; the test has already read its answer by then.
        context.close();
        server.stop(0);
    }

    @Test
    void postsGuidsAsMultipartAndDecodesLastPoints() {
        // LinkedHashSet keeps g-1 before g-2 on the wire, and the handler answers in that order,
        // so the order of guids in the result can be asserted.
        Result<List<GpsFullData>> result = client.getLastPoints(new LinkedHashSet<>(Arrays.asList("g-1", "g-2")));

        // A boundary parameter after the media type shows the guids went as multipart, not as a
        // url-encoded form.
        assertTrue(contentTypes.get(0).startsWith("multipart/form-data; boundary="));
        assertEquals(Arrays.asList("g-1", "g-2"),
                result.getRet().stream().map(GpsFullData::getGuid).collect(Collectors.toList()));
        assertEquals(Long.valueOf(1700000000001L), result.getRet().get(1).getOccurTime());
    }
}

/*
 * Checks AnsClient's encoding of array and null parameters, and of a POST with no body, against a
 * local HttpServer. Each test builds three alarms and starts the server on a free port. It then
 * starts a Spring context without a web server, whose ans.endpoint points at that port, and takes
 * the AnsClient bean. The server filters and updates the in-memory alarms from the query string
 * and logs each dispose request's method and body length. Context and server are closed after each
 * test.
 */
package com.valdanix.platform.ans.sdk;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ans.Alarm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * AnsClient's multi-valued parameters (withParams, null included) and a POST that carries only
 * parameters, against a local server that filters and disposes alarms as the ANS service does.
 */
class AnsClientTest {

    /**
     * Auto-configuration plus AnsClient alone, so the client runs without the rest of the ANS
     * application.
     */
    @Configuration
    @EnableAutoConfiguration
    @Import(AnsClient.class)
    static class SdkOnlyProgram {
    }

    private final List<Alarm> alarms = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private ConfigurableApplicationContext context;
    private AnsClient client;

    @BeforeEach
    void start() throws IOException {
        for (String code : Arrays.asList("A1", "A2", "A3")) {
            Alarm alarm = new Alarm();
            // Ids 1, 2 and 3 follow list order, so alarms.get(2) below is the alarm with id 3.
            alarm.setId((long) alarms.size() + 1);
            alarm.setTenantId("t1");
            alarm.setAlarmCode(code);
            alarms.add(alarm);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ans/getCurrentAlarms", exchange -> {
            MultiValueMap<String, String> query = query(exchange);
            // Null when the client sent no alarmCodes parameter; every alarm of the tenant then
            // matches.
            List<String> codes = query.get("alarmCodes");
            List<Alarm> found = alarms.stream()
                    .filter(a -> a.getTenantId().equals(query.getFirst("tenantId")))
                    .filter(a -> codes == null || codes.contains(a.getAlarmCode()))
                    .collect(Collectors.toList());
            answer(exchange, Result.newSuccess(new QueryResult<>(found, found.size())));
        });
        server.createContext("/ans/disposeAlarms", exchange -> {
            MultiValueMap<String, String> query = query(exchange);
            // Read only so its length can be logged; the test expects it to be empty.
            byte[] body = StreamUtils.copyToByteArray(exchange.getRequestBody());
            List<Long> disposed = new ArrayList<>();
            for (Alarm alarm : alarms) {
                // Each id arrives as its own ids value and is compared as a decimal string.
                if (query.get("ids").contains(String.valueOf(alarm.getId()))) {
                    alarm.setDisposed(true);
                    alarm.setDisposeDesc(query.getFirst("disposeDesc"));
                    disposed.add(alarm.getId());
                }
            }
            requests.add(exchange.getRequestMethod() + " body=" + body.length);
            answer(exchange, Result.newSuccess(disposed));
        });
        server.start();
        context = new SpringApplicationBuilder(SdkOnlyProgram.class).web(WebApplicationType.NONE)
                .properties("ans.endpoint=http://127.0.0.1:" + server.getAddress().getPort()).run();
        client = context.getBean(AnsClient.class);
    }

    @AfterEach
    void stop() {
        context.close();
        server.stop(0);
    }

    @Test
    void sendsArrayParametersAndParameterOnlyPost() {
        // A1 and A3 must arrive as two alarmCodes values, so the filter returns exactly those two.
        QueryResult<Alarm> some = client.getCurrentAlarms("t1", new String[] {"A1", "A3"}, 1, 10, "src", 1L, 2L).getRet();
        // A null array must send no alarmCodes at all, so all three alarms of t1 come back.
        QueryResult<Alarm> all = client.getCurrentAlarms("t1", null, 1, 10, "src", 1L, 2L).getRet();

        assertEquals(Arrays.asList("A1", "A3"),
                some.getItems().stream().map(Alarm::getAlarmCode).collect(Collectors.toList()));
        assertEquals(3, all.getItems().size());

        Result<?> disposed = client.disposeAlarms(new Long[] {2L, 3L}, "handled on site");
        // Through Result<?> the ids come back as plain JSON numbers, which parse as Integer, hence
        // the ints 2 and 3.
        assertEquals(Arrays.asList(2, 3), disposed.getRet());
        // The parameters travel in the query string, so the POST body is empty.
        assertEquals("POST body=0", requests.get(0));
        assertTrue(alarms.get(2).isDisposed());
        assertEquals("handled on site", alarms.get(2).getDisposeDesc());
    }

    private static MultiValueMap<String, String> query(HttpExchange exchange) throws IOException {
        MultiValueMap<String, String> query = new LinkedMultiValueMap<>();
        // Expects every request to carry a query string in which each pair has '='.
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.add(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        return query;
    }

    private static void answer(HttpExchange exchange, Object result) throws IOException {
        byte[] body = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

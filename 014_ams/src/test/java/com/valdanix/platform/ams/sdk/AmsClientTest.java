/*
 * Each test starts a fresh HTTP server on a free local port with three handlers. One stores each
 * posted AlarmResourceDto under the next sequential id, one lists the stored resources of the
 * decoded tenantId, and one always answers 500. A Spring Boot context with AmsClient is then
 * pointed at that server through ams.endpoint, and both are closed after the test. The test pins
 * the method, content type and query encoding the client sends, the typed decoding of a list
 * result, and the exception that an error status raises.
 */
package com.valdanix.platform.ams.sdk;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.AlarmResourceDto;
import com.valdanix.tool.httpclient.VtxHttpClientException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * AmsClient, in a Spring Boot context that gets its VtxHttpClient from common's auto-configuration,
 * against a local server that keeps alarm resources as the AMS service does.
 */
class AmsClientTest {

    /**
     * Full auto-configuration, so the client's HTTP client comes from what is on the classpath, as
     * in an application.
     */
    @Configuration
    @EnableAutoConfiguration
    @Import(AmsClient.class)
    static class SdkOnlyProgram {
    }

    private final List<AlarmResourceDto> stored = new ArrayList<>();
    /**
     * Each entry is "METHOD detail", where the detail is the content type for the add call and the
     * raw query for the list call.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private ConfigurableApplicationContext context;
    private AmsClient client;

    @BeforeEach
    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ams/alarmResource/addAlarmResource", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type"));
            AlarmResourceDto resource = JSON.parseObject(StreamUtils.copyToByteArray(exchange.getRequestBody()),
                    AlarmResourceDto.class);
            // Ids follow insertion order, so the first stored resource gets 1.
            resource.setId((long) stored.size() + 1);
            stored.add(resource);
            // The add reply carries no ret, only the success result.
            answer(exchange, 200, JSON.toJSONString(Result.newSuccess()));
        });
        server.createContext("/ams/alarmResource/findAllAlarmResource", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery());
            // Removing "tenantId=" and URL-decoding gives back the tenant the client sent; this
            // only works while the query holds that one parameter.
            String tenantId = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replace("tenantId=", ""), "UTF-8");
            List<AlarmResourceDto> found = stored.stream().filter(r -> tenantId.equals(r.getTenantId()))
                    .collect(Collectors.toList());
            answer(exchange, 200, JSON.toJSONString(Result.newSuccess(found)));
        });
        // This handler always fails, so the test can see how the client reports an error status.
        server.createContext("/ams/alarmResource/findAlarmResourceById",
                exchange -> answer(exchange, 500, "{\"status\":500,\"error\":\"Internal Server Error\"}"));
        server.start();
        // The context is built after the server has started, because its port is needed for
        // ams.endpoint.
        context = new SpringApplicationBuilder(SdkOnlyProgram.class).web(WebApplicationType.NONE)
                .properties("ams.endpoint=http://127.0.0.1:" + server.getAddress().getPort()).run();
        client = context.getBean(AmsClient.class);
    }

    @AfterEach
    void stop() {
        // The context is closed before the server is stopped.
        context.close();
        server.stop(0);
    }

    @Test
    void addsAResourceAndFindsItBackTyped() {
        AlarmResourceDto resource = new AlarmResourceDto();
        // A tenant with non-ASCII text, a space and an ampersand tests the query encoding: the
        // ampersand must become %26 or it would split the query, and the space becomes %20, not +.
        resource.setTenantId("租户 A&B");
        resource.setDeviceType("meter");
        resource.setDeviceCode("M-01");

        assertEquals(Integer.valueOf(0), client.addAlarmResource(resource).getRc());
        Result<List<AlarmResourceDto>> result = client.findAllAlarmResource("租户 A&B");

        assertEquals("POST application/json;charset=UTF-8", requests.get(0));
        assertEquals("GET tenantId=%E7%A7%9F%E6%88%B7%20A%26B", requests.get(1));
        assertEquals(1, result.getRet().size());
        AlarmResourceDto found = result.getRet().get(0);
        // Id 1 comes from the server's counter, showing the list was decoded into AlarmResourceDto
        // objects and not plain maps.
        assertEquals(Long.valueOf(1), found.getId());
        assertEquals("M-01", found.getDeviceCode());

        // A 500 reply surfaces as VtxHttpClientException carrying the status code and the response
        // body text.
        VtxHttpClientException failure = assertThrows(VtxHttpClientException.class, () -> client.findAlarmResource(1L));
        assertEquals(500, failure.getStatusCode());
        assertTrue(failure.getMessage().contains("Internal Server Error"));
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        // The length is the UTF-8 byte count, not the character count, so multi-byte text is
        // framed correctly. Closing the body stream also ends the exchange.
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

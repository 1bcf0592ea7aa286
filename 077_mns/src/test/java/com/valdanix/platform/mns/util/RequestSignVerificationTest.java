/*
 * Runs a JDK HttpServer on a free loopback port whose handler copies each incoming request into a
 * MockHttpServletRequest and answers "true". The copy keeps the method, raw path, raw query, every
 * header value and the body. VtxHttpClient signs and posts a JSON body with a query parameter to
 * it. The captured request is then given to RequestSignVerification with the MNS credential, which
 * must accept it, and with another secret, which must refuse it. Two further copies change only
 * the body, with a matching Content-MD5, or only the query; both must be refused.
 */
package com.valdanix.platform.mns.util;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.VtxHttpClient;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.DigestUtils;
import org.springframework.util.StreamUtils;

import static com.valdanix.platform.mns.common.MnsConstants.FAKE_CREDENTIAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A request that VtxHttpClient signs and sends is accepted by the check behind 080's MnsController
 * (RequestSignVerification with MnsConstants.FAKE_CREDENTIAL); with another secret, or with its
 * body or query changed, it is refused.
 */
class RequestSignVerificationTest {

    @Test
    void signedRequestPassesMnsCheckAndTamperedOneFails() throws Exception {
        // A one-element array lets the handler lambda hand out the captured request, since it
        // cannot assign a local variable.
        MockHttpServletRequest[] received = new MockHttpServletRequest[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mns/message", exchange -> {
            MockHttpServletRequest request = new MockHttpServletRequest(exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawPath());
            // Raw path and raw query keep the percent-encoding as it arrived, so the check sees
            // the query as the client sent it.
            request.setQueryString(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                header.getValue().forEach(value -> request.addHeader(header.getKey(), value));
            }
            request.setContent(StreamUtils.copyToByteArray(exchange.getRequestBody()));
            received[0] = request;
            // The client reads this body as Boolean, so execute must return true.
            byte[] body = "true".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The body holds a non-ASCII key, so its MD5 depends on the UTF-8 bytes being the same on
        // both sides.
        byte[] factors = "{\"deviceCode\":\"D-1\",\"factors\":{\"温度\":21.5}}".getBytes(StandardCharsets.UTF_8);
        try {
            // The parameter value holds a space, a slash and a non-ASCII letter, so it must be
            // encoded the same way for signing, sending and checking.
            VtxHttpRequest request = new VtxHttpRequest()
                    .withUri(new URI("http://127.0.0.1:" + server.getAddress().getPort() + "/mns/message"))
                    .withHttpMethod(HttpMethodName.POST)
                    .withParam("deviceCode", "D 1/ä")
                    .withContent(factors)
                    .withCredential(new VtxDefaultCredential("YOUR_ACCESS_KEY", "YOUR_ACCESS_SECRET"));
            assertTrue(new VtxHttpClient().execute(request, Boolean.class));
        } finally {
            server.stop(0);
        }

        MockHttpServletRequest signed = received[0];
        // Content-MD5 is the hex MD5 of exactly the body bytes sent.
        assertEquals(DigestUtils.md5DigestAsHex(factors), signed.getHeader("Content-MD5"));
        RequestSignVerification mnsVerification = new RequestSignVerification(FAKE_CREDENTIAL);
        // Same access key but another secret; its refusal below shows the secret enters the
        // signature.
        RequestSignVerification otherSecret = new RequestSignVerification(new VtxDefaultCredential("YOUR_ACCESS_KEY", "OTHER_SECRET"));
        // Each check gets its own request, built from the captured one.
        assertTrue(mnsVerification.verifyFrom(copy(signed, signed.getQueryString(), signed.getContentAsByteArray())));
        assertFalse(otherSecret.verifyFrom(copy(signed, signed.getQueryString(), signed.getContentAsByteArray())));

        byte[] changedBody = new String(factors, StandardCharsets.UTF_8).replace("21.5", "99.9").getBytes(StandardCharsets.UTF_8);
        MockHttpServletRequest bodyChanged = copy(signed, signed.getQueryString(), changedBody);
        // removeHeader comes first because addHeader would append a second value. With the MD5
        // made to match, only the signature can reveal the changed body.
        bodyChanged.removeHeader("Content-MD5");
        bodyChanged.addHeader("Content-MD5", DigestUtils.md5DigestAsHex(changedBody));
        assertFalse(mnsVerification.verifyFrom(bodyChanged));
        // Only the query differs here; headers and body are the captured ones, so refusal shows
        // the query is covered by the signature.
        assertFalse(mnsVerification.verifyFrom(copy(signed, "deviceCode=D-2", signed.getContentAsByteArray())));
    }

    /**
     * Builds a request with the same method, URI and every value of every header as from, but with
     * the given query and body.
     */
    private static MockHttpServletRequest copy(MockHttpServletRequest from, String query, byte[] content) {
        MockHttpServletRequest to = new MockHttpServletRequest(from.getMethod(), from.getRequestURI());
        to.setQueryString(query);
        for (String name : Collections.list(from.getHeaderNames())) {
            Collections.list(from.getHeaders(name)).forEach(value -> to.addHeader(name, value));
        }
        to.setContent(content);
        return to;
    }
}

package com.valdanix.tool.httpclient;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.util.DigestUtils;
import org.springframework.util.StreamUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A request that VtxHttpClient signs and sends is accepted by the check behind 080's MnsController
 * (077's RequestSignVerification, compiled here from its source since 077 is not built yet) with
 * the credential MnsController uses; the same request with its body or query changed is refused.
 */
class MnsSignatureTest {

    private static final Path VERIFIER_SOURCE =
            Paths.get("../077_mns/src/main/java/com/valdanix/platform/mns/util/RequestSignVerification.java");

    @TempDir
    Path classes;

    @Test
    void signedRequestPassesMnsCheckAndTamperedOneFails() throws Exception {
        MockHttpServletRequest[] received = new MockHttpServletRequest[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mns/message", exchange -> {
            MockHttpServletRequest request = new MockHttpServletRequest(exchange.getRequestMethod(),
                    exchange.getRequestURI().getRawPath());
            request.setQueryString(exchange.getRequestURI().getRawQuery());
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                header.getValue().forEach(value -> request.addHeader(header.getKey(), value));
            }
            request.setContent(StreamUtils.copyToByteArray(exchange.getRequestBody()));
            received[0] = request;
            byte[] body = "true".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        byte[] factors = "{\"deviceCode\":\"D-1\",\"factors\":{\"温度\":21.5}}".getBytes(StandardCharsets.UTF_8);
        try {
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
        assertEquals(DigestUtils.md5DigestAsHex(factors), signed.getHeader("Content-MD5"));
        Object mnsVerification = mnsControllerVerification(new VtxDefaultCredential("YOUR_ACCESS_KEY", "YOUR_ACCESS_SECRET"));
        Object otherSecret = mnsControllerVerification(new VtxDefaultCredential("YOUR_ACCESS_KEY", "OTHER_SECRET"));
        assertTrue(verify(mnsVerification, copy(signed, signed.getQueryString(), signed.getContentAsByteArray())));
        assertFalse(verify(otherSecret, copy(signed, signed.getQueryString(), signed.getContentAsByteArray())));

        byte[] changedBody = new String(factors, StandardCharsets.UTF_8).replace("21.5", "99.9").getBytes(StandardCharsets.UTF_8);
        MockHttpServletRequest bodyChanged = copy(signed, signed.getQueryString(), changedBody);
        bodyChanged.removeHeader("Content-MD5");
        bodyChanged.addHeader("Content-MD5", DigestUtils.md5DigestAsHex(changedBody));
        assertFalse(verify(mnsVerification, bodyChanged));
        assertFalse(verify(mnsVerification, copy(signed, "deviceCode=D-2", signed.getContentAsByteArray())));
    }

    /**
     * new RequestSignVerification(credential), from 077's source.
     */
    private Object mnsControllerVerification(VtxCredential credential) throws Exception {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        String classpath = Arrays.asList(VtxCredential.class, HttpServletRequest.class, DigestUtils.class, Logger.class)
                .stream().map(type -> type.getProtectionDomain().getCodeSource().getLocation().getPath())
                .collect(Collectors.joining(File.pathSeparator));
        int status = javac.run(null, null, null, "-d", classes.toString(), "-cp", classpath,
                VERIFIER_SOURCE.toString());
        assertEquals(0, status, "077's RequestSignVerification does not compile");
        ClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, getClass().getClassLoader());
        Constructor<?> constructor = loader.loadClass("com.valdanix.platform.mns.util.RequestSignVerification")
                .getConstructor(VtxCredential.class);
        return constructor.newInstance(credential);
    }

    private static boolean verify(Object verification, HttpServletRequest request) throws Exception {
        Method verifyFrom = verification.getClass().getMethod("verifyFrom", HttpServletRequest.class);
        return (Boolean) verifyFrom.invoke(verification, request);
    }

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

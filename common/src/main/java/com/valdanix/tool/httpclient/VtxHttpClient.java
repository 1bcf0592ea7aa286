package com.valdanix.tool.httpclient;

import com.alibaba.fastjson.JSON;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StreamUtils;

/**
 * Sends a {@link VtxHttpRequest} over HTTP (JDK HttpURLConnection) and decodes the JSON answer with
 * fastjson. Thread-safe; one instance is shared as a bean (see
 * {@link VtxHttpClientAutoConfiguration}). Failures surface as {@link VtxHttpClientException}: no
 * connection, a non-2xx status, or a body that does not decode into the requested type. An empty
 * 2xx body decodes to null.
 */
public class VtxHttpClient {

    private static final Logger log = LoggerFactory.getLogger(VtxHttpClient.class);

    private static final int CONNECT_TIMEOUT_MILLIS = 10_000;
    private static final int READ_TIMEOUT_MILLIS = 60_000;

    /**
     * Sends the request and decodes the body into the captured generic type, e.g.
     * {@code Result<List<Foo>>}.
     */
    public <T> T execute(VtxHttpRequest request, ParameterizedTypeReference<T> typeReference) {
        return decode(send(request), typeReference.getType());
    }

    /**
     * Sends the request and decodes the body into the class (generic parts stay untyped, e.g. the
     * ret of a raw Result becomes a JSONObject).
     */
    public <T> T execute(VtxHttpRequest request, Class<T> type) {
        return decode(send(request), type);
    }

    private Answer send(VtxHttpRequest request) {
        request.complete();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) request.getUri().toURL().openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] content = request.getContent();
            if (content != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(content.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(content);
                }
            }
            int status = connection.getResponseCode();
            String body = readBody(connection, status);
            if (log.isDebugEnabled()) {
                log.debug("{} {} -> {}", request.getMethod(), request.getUri(), status);
            }
            if (status < 200 || status >= 300) {
                throw new VtxHttpClientException(request.getMethod() + " " + request.getUri() + " answered " + status
                        + ": " + abbreviate(body), status, body, null);
            }
            return new Answer(status, body);
        } catch (IOException e) {
            throw new VtxHttpClientException(request.getMethod() + " " + request.getUri() + " failed: " + e.getMessage(),
                    -1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readBody(HttpURLConnection connection, int status) throws IOException {
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try (InputStream body = in) {
            return StreamUtils.copyToString(body, charsetOf(connection.getContentType()));
        }
    }

    /**
     * The charset parameter of the Content-Type, UTF-8 when there is none (as for JSON).
     */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String param = part.trim();
                if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(param.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException e) {
                        log.warn("Unknown charset in Content-Type '{}', reading as UTF-8", contentType);
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static <T> T decode(Answer answer, Type type) {
        if (answer.body.trim().isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(answer.body, type);
        } catch (RuntimeException e) {
            throw new VtxHttpClientException("Cannot decode the answer as " + type.getTypeName() + ": "
                    + abbreviate(answer.body), answer.status, answer.body, e);
        }
    }

    private static String abbreviate(String body) {
        if (body == null) {
            return "";
        }
        return body.length() > 500 ? body.substring(0, 500) + "..." : body;
    }

    /**
     * Status and body of a 2xx answer.
     */
    private static final class Answer {
        private final int status;
        private final String body;

        private Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}

package com.valdanix.cloud.file.ui.support;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.util.StreamUtils;

import feign.Response;

/**
 * A file read from the file service: the reply's headers (type, name) and its content.
 */
public class ApplicationFileResource {

    private final HttpHeaders headers;
    private final byte[] content;

    public ApplicationFileResource(HttpHeaders headers, byte[] content) {
        this.headers = headers;
        this.content = content;
    }

    /**
     * Reads a whole Feign reply, since Feign closes its body once decoding is over.
     */
    public static ApplicationFileResource of(Response response) throws IOException {
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, Collection<String>> header : response.headers().entrySet()) {
            headers.addAll(header.getKey(), new java.util.ArrayList<>(header.getValue()));
        }
        byte[] content = response.body() == null ? new byte[0]
                : StreamUtils.copyToByteArray(response.body().asInputStream());
        return new ApplicationFileResource(headers, content);
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(content);
    }
}

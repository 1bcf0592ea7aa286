package com.valdanix.tool.httpclient.request;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StreamUtils;

/**
 * A received servlet request seen as a {@link SignableRequest}, so that its X-Vtx-Auth signature can
 * be checked. The body is read from the request's input stream on first use and kept.
 */
public class VtxHttpServletRequest implements SignableRequest {

    private final HttpServletRequest request;
    private byte[] content;

    public VtxHttpServletRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public String getRawPath() {
        return request.getRequestURI();
    }

    @Override
    public String getRawQuery() {
        return request.getQueryString();
    }

    @Override
    public String getHeader(String name) {
        return request.getHeader(name);
    }

    /**
     * The body as received. Nothing else may have read the input stream before (a handler that
     * binds the body, or getParameter on a form post), or the body comes back empty.
     */
    @Override
    public byte[] getContent() {
        if (content == null) {
            try {
                content = StreamUtils.copyToByteArray(request.getInputStream());
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read the request body", e);
            }
        }
        return content;
    }
}

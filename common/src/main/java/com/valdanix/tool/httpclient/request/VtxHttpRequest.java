package com.valdanix.tool.httpclient.request;

import com.valdanix.tool.httpclient.HeaderAuthorization;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.util.UriEncoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.springframework.util.DigestUtils;

/**
 * A request for {@link com.valdanix.tool.httpclient.VtxHttpClient}, built with the fluent with*
 * methods. Parameters always travel in the query string (also for POST); the body is either raw
 * content (sent as JSON) or an HttpEntity (e.g. multipart). {@link #complete()} fixes the final URI
 * and the headers, and signs the request when a credential is set; the client calls it again
 * before sending, so calling it is optional.
 */
public class VtxHttpRequest implements SignableRequest {

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_MD5 = "Content-MD5";
    private static final String JSON_CONTENT_TYPE = "application/json;charset=UTF-8";

    private URI uri;
    private HttpMethodName httpMethod = HttpMethodName.GET;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private byte[] content;
    private HttpEntity entity;
    private byte[] entityContent;
    private VtxCredential credential;

    private URI completedUri;
    private byte[] completedContent;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Where to send the request; a query it already has is kept, parameters are added to it.
     */
    public VtxHttpRequest withUri(URI uri) {
        this.uri = uri;
        return this;
    }

    public VtxHttpRequest withHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    /**
     * Adds one value of a query parameter; a null value is sent as an empty one.
     */
    public VtxHttpRequest withParam(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value == null ? "" : value);
        return this;
    }

    /**
     * Adds every value of a multi-valued query parameter (name=a&amp;name=b); a null array adds
     * nothing.
     */
    public VtxHttpRequest withParams(String name, String[] values) {
        if (values != null) {
            for (String value : values) {
                withParam(name, value);
            }
        }
        return this;
    }

    /**
     * Body bytes, sent with Content-Type application/json; replaces an entity set before.
     */
    public VtxHttpRequest withContent(byte[] content) {
        this.content = content;
        this.entity = null;
        return this;
    }

    /**
     * Body written by an HttpEntity, sent with the entity's Content-Type; replaces content set
     * before. The entity is written into memory once, by complete().
     */
    public VtxHttpRequest withEntity(HttpEntity entity) {
        this.entity = entity;
        this.entityContent = null;
        this.content = null;
        return this;
    }

    /**
     * Signs the request with this credential: complete() adds Content-MD5 and X-Vtx-Auth (see
     * {@link HeaderAuthorization}).
     */
    public VtxHttpRequest withCredential(VtxCredential credential) {
        this.credential = credential;
        return this;
    }

    /**
     * Fixes the URI with its query string, the body and the headers (Content-Type, Content-MD5
     * and, with a credential, X-Vtx-Auth). Calling it again recomputes them.
     */
    public VtxHttpRequest complete() {
        if (uri == null) {
            throw new IllegalStateException("The request has no URI");
        }
        headers.clear();
        completedUri = buildUri();
        completedContent = null;
        if (entity != null) {
            if (entityContent == null) {
                entityContent = writeEntity(entity);
            }
            completedContent = entityContent;
            Header contentType = entity.getContentType();
            if (contentType != null) {
                headers.put(CONTENT_TYPE, contentType.getValue());
            }
        } else if (content != null) {
            completedContent = content;
            headers.put(CONTENT_TYPE, JSON_CONTENT_TYPE);
        }
        if (credential != null) {
            if (completedContent != null && completedContent.length > 0) {
                headers.put(CONTENT_MD5, DigestUtils.md5DigestAsHex(completedContent));
            }
            String signedHeaders = headers.containsKey(CONTENT_TYPE) ? "content-type" : "";
            headers.put(HeaderAuthorization.HEADER_NAME,
                    HeaderAuthorization.sign(this, credential, signedHeaders).getValue());
        }
        return this;
    }

    private URI buildUri() {
        StringBuilder query = new StringBuilder();
        if (uri.getRawQuery() != null && !uri.getRawQuery().isEmpty()) {
            query.append(uri.getRawQuery());
        }
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(UriEncoding.encode(param.getKey())).append('=').append(UriEncoding.encode(value));
            }
        }
        StringBuilder sb = new StringBuilder();
        if (uri.getScheme() != null) {
            sb.append(uri.getScheme()).append(':');
        }
        if (uri.getRawAuthority() != null) {
            sb.append("//").append(uri.getRawAuthority());
        }
        sb.append(uri.getRawPath() == null ? "" : uri.getRawPath());
        if (query.length() > 0) {
            sb.append('?').append(query);
        }
        try {
            return new URI(sb.toString());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Cannot build the request URI from " + uri, e);
        }
    }

    private static byte[] writeEntity(HttpEntity entity) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            entity.writeTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write the request entity", e);
        }
        return out.toByteArray();
    }

    /**
     * The URI to send to, query included (after complete()).
     */
    public URI getUri() {
        return completedUri;
    }

    @Override
    public String getMethod() {
        return httpMethod.name();
    }

    @Override
    public String getRawPath() {
        return completedUri == null ? null : completedUri.getRawPath();
    }

    @Override
    public String getRawQuery() {
        return completedUri == null ? null : completedUri.getRawQuery();
    }

    @Override
    public String getHeader(String name) {
        return headers.get(name);
    }

    /**
     * The headers to send (after complete()).
     */
    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    /**
     * The body to send, or null (after complete()).
     */
    @Override
    public byte[] getContent() {
        return completedContent;
    }
}

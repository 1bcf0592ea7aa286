package com.valdanix.tool.httpclient;

/**
 * HTTP method of a {@link com.valdanix.tool.httpclient.request.VtxHttpRequest}.
 */
public enum HttpMethodName {
    GET,
    POST
}

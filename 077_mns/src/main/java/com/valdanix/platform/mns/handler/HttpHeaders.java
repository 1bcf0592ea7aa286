/*
 * Message header names, all prefixed with http_, that HttpHandler uses for the request URL, method
 * and principal; for example, REQUEST_URL is "http_requestUrl".
 */
package com.valdanix.platform.mns.handler;

public abstract class HttpHeaders {
    private static final String PREFIX = "http_";
    public static final String REQUEST_URL = PREFIX + "requestUrl";
    public static final String REQUEST_METHOD = PREFIX + "requestMethod";
    public static final String USER_PRINCIPAL = PREFIX + "userPrincipal";
    public static final String STATUS_CODE = PREFIX + "statusCode";
}

package com.valdanix.tool.httpclient;

/**
 * Thrown by {@link VtxHttpClient} when a request cannot be sent, the server answers with a non-2xx
 * status, or the body cannot be decoded into the requested type.
 */
public class VtxHttpClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * HTTP status of the answer, or -1 when no answer was received.
     */
    private final int statusCode;
    private final String responseBody;

    public VtxHttpClientException(String message, int statusCode, String responseBody, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }
}

package com.valdanix.tool.httpclient.request;

/**
 * What a {@link com.valdanix.tool.httpclient.sign.Signer} reads from a request: the sending side
 * ({@link VtxHttpRequest}) and the receiving side ({@link VtxHttpServletRequest}) give the same
 * answers for the same request on the wire.
 */
public interface SignableRequest {

    /**
     * Method name, e.g. "POST".
     */
    String getMethod();

    /**
     * Path as sent, still percent-encoded, e.g. "/mns/message".
     */
    String getRawPath();

    /**
     * Query string as sent, without '?', or null when there is none.
     */
    String getRawQuery();

    /**
     * Value of a header (name case-insensitive), or null.
     */
    String getHeader(String name);

    /**
     * Body bytes, or null or empty when there is no body.
     */
    byte[] getContent();
}

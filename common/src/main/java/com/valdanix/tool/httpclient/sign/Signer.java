package com.valdanix.tool.httpclient.sign;

import com.valdanix.tool.httpclient.request.SignableRequest;

/**
 * Computes the signature of a request for one {@link SignVersion}.
 */
public interface Signer {

    /**
     * Signature of the request.
     *
     * @param request the request, as sent or as received
     * @param salt    {@link com.valdanix.tool.httpclient.HeaderAuthorization#generateSalt()}: the
     *                X-Vtx-Auth header without its signature part
     * @param secret  the access secret
     * @return the signature as lower-case hex
     */
    String sign(SignableRequest request, String salt, String secret);
}

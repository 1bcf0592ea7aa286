package com.valdanix.tool.httpclient.credential;

/**
 * Access key and secret with which requests are signed and checked.
 */
public interface VtxCredential {

    /**
     * Public half, sent in the X-Vtx-Auth header.
     */
    String getAccessKey();

    /**
     * Private half, never sent; both ends sign with it.
     */
    String getAccessSecret();
}

package com.valdanix.tool.httpclient.sign;

/**
 * Version of the signing scheme, the first part of the X-Vtx-Auth header.
 */
public enum SignVersion {
    /**
     * HMAC-SHA256, see {@link HmacSha256Signer}.
     */
    V1,
    /**
     * A version this library does not know. No signer is registered for it, so a request that
     * names it fails verification.
     */
    UNKNOWN;

    /**
     * The constant of that name, or UNKNOWN.
     */
    public static SignVersion parse(String name) {
        for (SignVersion version : values()) {
            if (version != UNKNOWN && version.name().equals(name)) {
                return version;
            }
        }
        return UNKNOWN;
    }
}

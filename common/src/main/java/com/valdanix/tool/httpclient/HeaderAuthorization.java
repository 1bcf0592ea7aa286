package com.valdanix.tool.httpclient;

import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.request.SignableRequest;
import com.valdanix.tool.httpclient.sign.SignVersion;
import com.valdanix.tool.httpclient.sign.Signer;
import com.valdanix.tool.httpclient.sign.SignerVersionManager;
import com.valdanix.tool.httpclient.util.UriEncoding;

import java.util.UUID;

/**
 * The X-Vtx-Auth header of a signed request, seven "/"-separated parts:
 * {@code version/accessKey/timestamp/expirationSeconds/nonce/signedHeaders/signature}, e.g.
 * {@code V1/YOUR_ACCESS_KEY/1700000000/1800/3f2a.../content-type/9b1c...}. The access key is
 * percent-encoded, the timestamp is in epoch seconds, signedHeaders is a ";"-separated list of
 * lower-case header names (empty when none is signed), the signature is lower-case hex.
 */
public class HeaderAuthorization {

    public static final String HEADER_NAME = "X-Vtx-Auth";
    /**
     * How long a signature is meant to stay valid, written into the header.
     */
    public static final int DEFAULT_EXPIRATION_SECONDS = 1800;
    private static final int PARTS = 7;

    private final SignVersion version;
    /**
     * As it stands in the header, percent-encoded.
     */
    private final String accessKey;
    private final String timestamp;
    private final String expirationSeconds;
    private final String nonce;
    private final String signedHeaders;
    private final String signature;

    /**
     * Parses a header value. Any seven parts are accepted, an unknown version gives
     * {@link SignVersion#UNKNOWN}.
     *
     * @throws IllegalArgumentException when the value has not seven parts
     */
    public HeaderAuthorization(String value) {
        String[] parts = value == null ? new String[0] : value.split("/", -1);
        if (parts.length != PARTS) {
            throw new IllegalArgumentException(HEADER_NAME + " must have " + PARTS + " parts separated by '/'");
        }
        this.version = SignVersion.parse(parts[0]);
        this.accessKey = parts[1];
        this.timestamp = parts[2];
        this.expirationSeconds = parts[3];
        this.nonce = parts[4];
        this.signedHeaders = parts[5];
        this.signature = parts[6];
    }

    private HeaderAuthorization(SignVersion version, String accessKey, String timestamp, String expirationSeconds,
            String nonce, String signedHeaders, String signature) {
        this.version = version;
        this.accessKey = accessKey;
        this.timestamp = timestamp;
        this.expirationSeconds = expirationSeconds;
        this.nonce = nonce;
        this.signedHeaders = signedHeaders;
        this.signature = signature;
    }

    /**
     * Signs a request as it will be sent, with the current version, time and a fresh nonce.
     *
     * @param signedHeaders ";"-separated names of the request headers to sign, or ""
     */
    public static HeaderAuthorization sign(SignableRequest request, VtxCredential credential, String signedHeaders) {
        HeaderAuthorization unsigned = new HeaderAuthorization(SignVersion.V1, UriEncoding.encode(credential.getAccessKey()),
                String.valueOf(System.currentTimeMillis() / 1000), String.valueOf(DEFAULT_EXPIRATION_SECONDS),
                UUID.randomUUID().toString().replace("-", ""), signedHeaders == null ? "" : signedHeaders, null);
        Signer signer = SignerVersionManager.getByVersion(unsigned.version.name());
        String signature = signer.sign(request, unsigned.generateSalt(), credential.getAccessSecret());
        return new HeaderAuthorization(unsigned.version, unsigned.accessKey, unsigned.timestamp,
                unsigned.expirationSeconds, unsigned.nonce, unsigned.signedHeaders, signature);
    }

    /**
     * The header without its signature part; the signer mixes it into the signing key, so every
     * part of the header is covered by the signature.
     */
    public String generateSalt() {
        return version.name() + '/' + accessKey + '/' + timestamp + '/' + expirationSeconds + '/'
                + nonce + '/' + signedHeaders;
    }

    /**
     * The header value.
     */
    public String getValue() {
        return generateSalt() + '/' + signature;
    }

    public SignVersion getVersion() {
        return version;
    }

    public String getSignature() {
        return signature;
    }
}

package com.valdanix.tool.httpclient.sign;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Finds the {@link Signer} of a signing version.
 */
public final class SignerVersionManager {

    private static final Map<SignVersion, Signer> SIGNERS;

    static {
        Map<SignVersion, Signer> signers = new EnumMap<>(SignVersion.class);
        signers.put(SignVersion.V1, new HmacSha256Signer());
        SIGNERS = Collections.unmodifiableMap(signers);
    }

    private SignerVersionManager() {
    }

    /**
     * The signer of the version named, e.g. "V1", or null when the version is unknown.
     */
    public static Signer getByVersion(String version) {
        return SIGNERS.get(SignVersion.parse(version));
    }
}

/*
 * Shared constants: a default credential built from fixed key and secret strings, UTF-8 as the
 * default charset, and the parameter names for DSS messages.
 */
package com.valdanix.platform.mns.common;

import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.credential.VtxDefaultCredential;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public interface MnsConstants {

    VtxCredential FAKE_CREDENTIAL = new VtxDefaultCredential("YOUR_ACCESS_KEY",
            "YOUR_ACCESS_SECRET");
    Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * dss parameters
     */
    String PARAM_DEVICE_CODE = "deviceCode";
    /**
     * These names equal the strings that DSS_FACTOR.requireMapKeys returns, so change both
     * together.
     */
    String ACCESS_KEY = "accessKey";
    String ACCESS_SECRET = "accessSecret";
}

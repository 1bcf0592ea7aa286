/*
 * Checks whether an incoming HTTP request carries a valid signature in its X-Vtx-Auth header.
 * verifyFrom wraps a servlet request and delegates to verify. verify first checks the header's
 * shape, then compares the body's MD5 against Content-MD5. It then re-signs the request with the
 * held credential's secret and compares the result to the header's signature. Each failed check
 * returns false.
 */
package com.valdanix.platform.mns.util;

import com.valdanix.tool.httpclient.HeaderAuthorization;
import com.valdanix.tool.httpclient.credential.VtxCredential;
import com.valdanix.tool.httpclient.request.VtxHttpServletRequest;
import com.valdanix.tool.httpclient.sign.Signer;
import com.valdanix.tool.httpclient.sign.SignerVersionManager;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;
import org.springframework.util.StringUtils;

public class RequestSignVerification {
    private static final Logger log = LoggerFactory.getLogger(RequestSignVerification.class);
    private VtxCredential credential;
    /**
     * Number of parts the X-Vtx-Auth value must split into on '/'.
     */
    private static final int AUTH_PARAM_LENGTH = 7;

    public RequestSignVerification(VtxCredential credential) {
        this.credential = credential;
    }

    public boolean verifyFrom(HttpServletRequest request) {
        return verify(new VtxHttpServletRequest(request));
    }

    public boolean verify(VtxHttpServletRequest request) {
        String vtxAuth = request.getHeader("X-Vtx-Auth");
        // The header's shape is checked before HeaderAuthorization parses it.
        if (!headerAuthorizationMatched(vtxAuth)) {
            return false;
        }
        HeaderAuthorization headerAuthorization = new HeaderAuthorization(vtxAuth);
        byte[] content = request.getContent();
        // An absent or empty body skips the MD5 check, so Content-MD5 is only needed when a body
        // is sent.
        if (content != null && content.length > 0) {
            String digestMd5 = DigestUtils.md5DigestAsHex(content);
            String headerMd5 = request.getHeader("Content-MD5");
            // md5DigestAsHex yields lowercase hex and Objects.equals is case-sensitive, so the
            // header must hold that exact lowercase string. A missing header gives null and fails.
            if (!Objects.equals(digestMd5, headerMd5)) {
                log.warn("Md5 in header cannot match digest content md5");
                return false;
            }
        }
        // The version name carried in the header selects the signing algorithm.
        String signVersion = headerAuthorization.getVersion().name();
        Signer signer = SignerVersionManager.getByVersion(signVersion);
        if (signer == null) {
            log.warn("No signer found for version: {}, you'd better update your sdk or some", signVersion);
            return false;
        }
        // Recomputes the signature from the request, a salt derived from the header and the local
        // secret. It matches only if the sender signed with the same secret and algorithm.
        String signValue = signer.sign(request, headerAuthorization.generateSalt(), credential.getAccessSecret());
        return Objects.equals(signValue, headerAuthorization.getSignature());
    }

    public static boolean headerAuthorizationMatched(String vtxAuth) {
        if (StringUtils.isEmpty(vtxAuth)) {
            return false;
        }
        // String.split drops trailing empty strings, so "a/b/c/d/e/f/" yields 6 parts and fails,
        // while "a/b/c/d/e/f/g" yields 7 and passes.
        String[] authParams = vtxAuth.split("/");
        if (authParams.length != AUTH_PARAM_LENGTH) {
            log.warn("Authorization should be split with {} length of array, but got {} length",
                    AUTH_PARAM_LENGTH, authParams.length);
            return false;
        }
        return true;
    }
}

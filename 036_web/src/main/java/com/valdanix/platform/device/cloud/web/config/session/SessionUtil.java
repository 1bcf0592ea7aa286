/*
 * Holds the per-thread session id that the filter and the repository share, plus the lowercase
 * "authorization" header name.
 */
package com.valdanix.platform.device.cloud.web.config.session;

public   class SessionUtil {
    private static final ThreadLocal<String> customSessionId=new ThreadLocal<>();
    private static final String authorization="Authorization";

    public static ThreadLocal<String> getCustomsessionid() {
        return customSessionId;
    }

    public static String getAuthorization(){
        return authorization.toLowerCase();
    }
}

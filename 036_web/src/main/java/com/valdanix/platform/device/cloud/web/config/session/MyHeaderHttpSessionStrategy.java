package com.valdanix.platform.device.cloud.web.config.session;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.session.web.http.HeaderHttpSessionIdResolver;
import org.springframework.session.web.http.HttpSessionIdResolver;

/**
 * Takes the session id from the request header "authorization" (SessionUtil) and sends a new or
 * changed session id back in the same response header, instead of a cookie.
 */
public class MyHeaderHttpSessionStrategy implements HttpSessionIdResolver {

    private final HeaderHttpSessionIdResolver header = new HeaderHttpSessionIdResolver(SessionUtil.getAuthorization());

    @Override
    public List<String> resolveSessionIds(HttpServletRequest request) {
        return header.resolveSessionIds(request);
    }

    @Override
    public void setSessionId(HttpServletRequest request, HttpServletResponse response, String sessionId) {
        header.setSessionId(request, response, sessionId);
    }

    @Override
    public void expireSession(HttpServletRequest request, HttpServletResponse response) {
        header.expireSession(request, response);
    }
}

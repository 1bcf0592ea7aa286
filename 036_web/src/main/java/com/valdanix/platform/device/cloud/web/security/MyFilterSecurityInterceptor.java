/*
 * Servlet filter that runs Spring Security's AbstractSecurityInterceptor around the rest of the
 * chain. beforeInvocation asks the metadata source for the request's attributes; when there are
 * any, it has the injected AccessDecisionManager decide and throws on refusal. The chain then
 * runs, and finallyInvocation and afterInvocation close the invocation. A request attribute
 * ensures the check happens only once even if the request passes this filter again.
 */
package com.valdanix.platform.device.cloud.web.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.SecurityMetadataSource;
import org.springframework.security.access.intercept.AbstractSecurityInterceptor;
import org.springframework.security.access.intercept.InterceptorStatusToken;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;

/**
 * Second security check of each request, after Spring's own: lets the access decision manager (the
 * administrator and button voters) decide on the attributes the metadata source gives the request;
 * a request without attributes passes. Runs once per request.
 */
public class MyFilterSecurityInterceptor extends AbstractSecurityInterceptor implements Filter {

    /**
     * The attribute name is qualified with the class name so it cannot clash with other request
     * attributes. If the attribute is present, a forwarded or repeated pass over this filter skips
     * the check.
     */
    private static final String FILTER_APPLIED = MyFilterSecurityInterceptor.class.getName() + ".APPLIED";

    private final FilterInvocationSecurityMetadataSource securityMetadataSource;

    public MyFilterSecurityInterceptor(FilterInvocationSecurityMetadataSource securityMetadataSource,
                                       AccessDecisionManager accessDecisionManager) {
        this.securityMetadataSource = securityMetadataSource;
        // Stored on the superclass, where beforeInvocation looks it up for every checked request.
        setAccessDecisionManager(accessDecisionManager);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (request.getAttribute(FILTER_APPLIED) != null) {
            chain.doFilter(request, response);
            return;
        }
        request.setAttribute(FILTER_APPLIED, Boolean.TRUE);
        FilterInvocation fi = new FilterInvocation(request, response, chain);
        // Throws an access-denied or authentication exception when the decision fails. A
        // translating filter earlier in the chain turns that exception into the JSON reply.
        InterceptorStatusToken token = super.beforeInvocation(fi);
        try {
            fi.getChain().doFilter(fi.getRequest(), fi.getResponse());
        } finally {
            // Runs even when the chain throws, so any security-context change made by
            // beforeInvocation is undone.
            super.finallyInvocation(token);
        }
        // Reached only when the chain completes normally. It is passed null because a filter has
        // no returned object to post-process.
        super.afterInvocation(token, null);
    }

    @Override
    public Class<?> getSecureObjectClass() {
        // Tells the superclass which secured object type it handles; the metadata source's
        // supports method is checked against it.
        return FilterInvocation.class;
    }

    @Override
    public SecurityMetadataSource obtainSecurityMetadataSource() {
        return securityMetadataSource;
    }
}

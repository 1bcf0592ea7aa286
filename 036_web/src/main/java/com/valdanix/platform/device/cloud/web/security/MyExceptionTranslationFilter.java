/*
 * Servlet filter wrapped around the rest of the chain. When anything later throws, it searches the
 * cause chain for an authentication or access-denied exception and writes a JSON Result instead of
 * letting the exception propagate. Any other exception, and any refusal caught after the response
 * is already committed, is rethrown as it was or wrapped in a ServletException. It must therefore
 * come before the filters whose refusals it translates.
 */
package com.valdanix.platform.device.cloud.web.security;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.util.ThrowableAnalyzer;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Turns the security checks' refusals into JSON replies: 401 with rc -401 when nobody (or only an
 * anonymous user) is signed in, 403 with rc -403 when the signed-in user lacks the right.
 */
public class MyExceptionTranslationFilter extends GenericFilterBean {

    private final ThrowableAnalyzer throwableAnalyzer = new ThrowableAnalyzer();

    private final AuthenticationTrustResolver trustResolver = new AuthenticationTrustResolverImpl();

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            chain.doFilter(request, response);
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            Throwable[] causes = throwableAnalyzer.determineCauseChain(ex);
            // Authentication failures are looked for first, so a chain holding both kinds is
            // answered with 401.
            Throwable refusal = throwableAnalyzer.getFirstThrowableOfType(AuthenticationException.class, causes);
            if (refusal == null) {
                refusal = throwableAnalyzer.getFirstThrowableOfType(AccessDeniedException.class, causes);
            }
            // Once the response is committed its status and headers can no longer change, so the
            // original exception propagates.
            if (refusal == null || response.isCommitted()) {
                if (ex instanceof ServletException) {
                    throw (ServletException) ex;
                }
                if (ex instanceof RuntimeException) {
                    throw (RuntimeException) ex;
                }
                throw new ServletException(ex);
            }
            // Trace: an AccessDeniedException with a non-anonymous, non-null authentication gives
            // 403. The same exception with an anonymous or null authentication gives 401, and any
            // AuthenticationException gives 401.
            boolean signedIn = !(refusal instanceof AuthenticationException)
                    && !trustResolver.isAnonymous(SecurityContextHolder.getContext().getAuthentication())
                    && SecurityContextHolder.getContext().getAuthentication() != null;
            HttpServletResponse res = (HttpServletResponse) response;
            res.setStatus(signedIn ? HttpServletResponse.SC_FORBIDDEN : HttpServletResponse.SC_UNAUTHORIZED);
            res.setHeader("content-type", "application/json;charset=UTF-8");
            // The rc value mirrors the status as its negative, and the refusal's own message is
            // appended to a fixed prefix.
            res.getWriter().println(JSON.toJSONString(signedIn ? Result.newFaild(-403, "没有访问权限: " + refusal.getMessage())
                    : Result.newFaild(-401, "未登录或登录已失效: " + refusal.getMessage())));
        }
    }
}

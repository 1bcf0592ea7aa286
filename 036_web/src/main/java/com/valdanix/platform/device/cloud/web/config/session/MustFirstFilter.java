/*
 * Rejects a request with HTTP 403 and a JSON error body when its path is not exempt and its
 * authorization header is blank. Otherwise it stores that header value in the SessionUtil
 * thread-local and passes the request on. MyMapSessionRepository later reads that value as the id
 * for new sessions, which is why this filter has to run first. Exempt paths are matched either by
 * prefix or by Ant pattern.
 */
package com.valdanix.platform.device.cloud.web.config.session;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.AntPathMatcher;

public class MustFirstFilter implements Filter {

    /**
     * Exempt path prefixes, checked with startsWith, so "/druid" also exempts "/druid/index.html"
     * and any longer path with that start.
     */
    private static final Set<String> ignoreUrls = new HashSet<>();
    
    /**
     * Ant patterns where "**" matches any number of path segments, so "/v2/api-docs" and
     * "/webjars/a/b.js" are exempt.
     */
    private static final String[] ANT_MATCHER_PATTERNS = new String[]{
            "/webjars/**",
            "/v2/**",
            "/swagger-resources/**"
    };

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        // The servlet path excludes the context path, so the exempt entries are written relative
        // to the application root.
        String path = request.getServletPath();
        if(whetherCheck(path) && StringUtils.isBlank(request.getHeader(SessionUtil.getAuthorization()))){
            response.setHeader("content-type","text/html;charset=UTF-8");
            response.setStatus(403);
            response.getWriter().println(JSON.toJSONString(Result.newFaild(-403,"token不能为空")));
            return;
        }
        // Clearing first drops any value left on a pooled thread by an earlier request. On an
        // exempt path with no header, null is stored, so the repository falls back to a random
        // session id.
        SessionUtil.getCustomsessionid().remove();
        SessionUtil.getCustomsessionid().set(request.getHeader(SessionUtil.getAuthorization()));
        chain.doFilter(request, response);
    }

    private AntPathMatcher matcher = new AntPathMatcher();

    static {
        ignoreUrls.add("/backend/device/cloud/init/init");
        ignoreUrls.add("/backend/device/cloud/notifyme");
        ignoreUrls.add("/druid");
        ignoreUrls.add("/backend/device/cloud/test");
        ignoreUrls.add("/device/cloud");
        ignoreUrls.add("/doc.html");
    }

    /**
     * Returns true when the path needs the header. For example, "/doc.html" matches a prefix and
     * gives false, "/swagger-resources/x" matches a pattern and gives false, and
     * "/backend/device/list" matches neither and gives true.
     */
    public boolean whetherCheck(String path) {
         boolean matched = ignoreUrls.stream().anyMatch(u -> path.startsWith(u))
                 || Arrays.stream(ANT_MATCHER_PATTERNS).anyMatch(pattern -> matcher.match(pattern, path));
         return !matched;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {}

    @Override
    public void destroy() {}
}

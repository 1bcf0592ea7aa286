package com.valdanix.platform.device.cloud.web.security;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UrlPathHelper;

/**
 * What MyFilterSecurityInterceptor checks a request for: the request's path as the one attribute,
 * so the administrator and button voters decide on it; nothing (open to anyone) for the login page
 * and the test paths.
 */
@Component
public class RequestPathSecurityMetadataSource implements FilterInvocationSecurityMetadataSource {

    private final UrlPathHelper paths = new UrlPathHelper();

    private static final List<AntPathRequestMatcher> OPEN = java.util.Arrays.asList(
            new AntPathRequestMatcher("/backend/device/cloud/notifyme"),
            new AntPathRequestMatcher("/backend/device/cloud/test/**"));

    @Override
    public Collection<ConfigAttribute> getAttributes(Object object) {
        HttpServletRequest request = ((FilterInvocation) object).getRequest();
        for (AntPathRequestMatcher matcher : OPEN) {
            if (matcher.matches(request)) {
                return null;
            }
        }
        return SecurityConfig.createList(paths.getPathWithinApplication(request));
    }

    @Override
    public Collection<ConfigAttribute> getAllConfigAttributes() {
        return null;
    }

    @Override
    public boolean supports(Class<?> clazz) {
        return FilterInvocation.class.isAssignableFrom(clazz);
    }
}

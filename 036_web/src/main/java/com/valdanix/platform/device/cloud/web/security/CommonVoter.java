/*
 * Access decision voter for ordinary users. It grants any request whose path is not a guarded
 * button path. For a guarded path, it grants only when the user's own button URLs include that
 * path, and denies otherwise. Both sides are compared after trimming trailing slashes. Login
 * checks throw exactly as in AdminVoter, and the voter relies on AllButtonsUtil having been
 * initialised by the context listener.
 */
package com.valdanix.platform.device.cloud.web.security;

import com.valdanix.platform.device.cloud.web.config.UserDetailsImpl;
import com.valdanix.platform.device.cloud.web.listener.AllButtonsUtil;

import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.FilterInvocation;
import org.springframework.stereotype.Component;

/**
 * 普通用户权限拦截投票
 * 
 */
@Component
public class CommonVoter implements AccessDecisionVoter<Object> {

    @Override
    public boolean supports(ConfigAttribute attribute) {
        return true;
    }

    @Override
    public boolean supports(Class<?> clazz) {
        return true;
    }

    @Override
    public int vote(Authentication authentication, Object object, Collection<ConfigAttribute> attributes) {
        if (authentication == null || !authentication.isAuthenticated()) {
            throw new InsufficientAuthenticationException("未登录的用户");
        }
        if (!UserDetailsImpl.class.isInstance(authentication.getPrincipal())) {
            throw new InsufficientAuthenticationException("状态异常的用户");
        }
        // 如果请求路径不在系统拦截的按钮中，就放行
        FilterInvocation fi = (FilterInvocation) object;
        HttpServletRequest httpRequest = fi.getHttpRequest();
        // A null servlet path becomes "", which containsUrl treats as blank and therefore not
        // guarded, so the request is granted.
        String path = normalizePath(httpRequest.getServletPath());
        // For example, when "/device/delete" is a button path, a request for "/device/delete/"
        // normalises to the same string and moves on to the per-user check.
        if (!AllButtonsUtil.containsUrl(path)) {
            return 1;
        }
        // 如果当前用户包含该按钮，就放行
        List<String> my = ((UserDetailsImpl) authentication.getPrincipal()).getMyButtonsUrls();
        // Each URL of the user is normalised before the comparison, so a stored "/x/" matches a
        // request for "/x".
        if (my.stream().anyMatch(u -> path.equals(normalizePath(u)))) {
            return 1;
        }
        return -1;
    }

    /**
     * 去除路径末尾的斜杠
     *
     * @param path 路径
     * @return 处理后的路径
     */
    private static String normalizePath(String path) {
        // Unlike the copy in AllButtonsUtil, this version maps null to "" rather than null, so
        // path is never null in the comparison lambda.
        if (null == path) {
            return "";
        }
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}

/*
 * Access decision voter that grants when the current user holds the administrator authority and
 * denies otherwise. A missing or unauthenticated login, or a principal that is not
 * UserDetailsImpl, throws InsufficientAuthenticationException instead of producing a vote. It only
 * ever returns 1 (granted) or -1 (denied), never 0 (abstain). Both supports methods return true,
 * so it is consulted for every attribute and every secured object type.
 */
package com.valdanix.platform.device.cloud.web.security;

import com.valdanix.platform.device.cloud.web.config.UserDetailsImpl;
import com.valdanix.platform.device.cloud.web.entity.Role;
import com.valdanix.platform.device.cloud.web.util.UserUtil;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.InsufficientAuthenticationException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.web.FilterInvocation;
import org.springframework.stereotype.Component;

/**
 * 权限拦截投票
 * 
 */
@Component
public class AdminVoter implements AccessDecisionVoter<Object> {

    @Override
    public int vote(Authentication authentication, Object object, Collection<ConfigAttribute> attributes) {
        if (authentication == null || !authentication.isAuthenticated()) {
            throw new InsufficientAuthenticationException("未登录的用户");
        }
        if (!UserDetailsImpl.class.isInstance(authentication.getPrincipal())) {
            throw new InsufficientAuthenticationException("状态异常的用户");
        }
        // The cast assumes the secured object is a web FilterInvocation. Any other object type
        // throws ClassCastException.
        FilterInvocation fi = (FilterInvocation) object;
        HttpServletRequest httpRequest = fi.getHttpRequest();
        // The authorities come from UserUtil's current principal, not from the authentication
        // argument. No authorities at all means a denial.
        Collection<? extends GrantedAuthority> auths = UserUtil.getCurrentPrincipal().getAuthorities();
        if (null == auths || auths.isEmpty()) {
            return -1;
        }
        // 如果包含管理员就放行
        for (GrantedAuthority auth : auths) {
            // An exact, case-sensitive comparison between the authority string and the constant
            // name of ADMINISTRATOR.
            if (Role.RoleCode.ADMINISTRATOR.name().equals(auth.getAuthority())) {
                return 1;
            }
        }
        return -1;
    }

    @Override
    public boolean supports(ConfigAttribute attribute) {
        return true;
    }

    @Override
    public boolean supports(Class<?> clazz) {
        return true;
    }

}

/*
 * Authentication wrapping the DingTalk user info obtained from a sign-in code; it serves as the
 * request token that DingAuthenticationProvider exchanges for a token carrying the local user
 * details.
 */
package com.valdanix.platform.crm.security;

import com.dingtalk.api.response.OapiSnsGetuserinfoBycodeResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public class DingAuthentication implements Authentication {

    private OapiSnsGetuserinfoBycodeResponse.UserInfo userInfo;
    /**
     * Never reassigned, so this token carries no authorities; they come from the token the
     * provider returns.
     */
    private List<GrantedAuthority> authorities = Collections.emptyList();


    public DingAuthentication(OapiSnsGetuserinfoBycodeResponse.UserInfo userInfo) {
        this.userInfo = userInfo;

    }

    @Override
    public Object getPrincipal() {

        return userInfo;
    }

    @Override
    public Object getDetails() {
        return userInfo;
    }

    @Override
    public String getName() {
        return userInfo.getNick();
    }

    @Override
    public Object getCredentials() {
        return null;
    }

    /**
     * Returns true whatever setAuthenticated is called with, since that method ignores its
     * argument.
     */
    @Override
    public boolean isAuthenticated() {
        return true;
    }

    @Override
    public void setAuthenticated(boolean isAuthenticated) throws IllegalArgumentException {

    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return authorities;
    }
}

/*
 * A Spring Security token with two states. The one-argument constructor builds an unauthenticated
 * request whose principal is the raw header token. The three-argument constructor builds the
 * authenticated result, carrying user details, the token as credentials, and the granted
 * authorities.
 */
package com.valdanix.platform.device.cloud.web.config.token;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

public class MyHeaderAuthenticationToken extends AbstractAuthenticationToken {

    private final Object principal;
    /**
     * Stays null for tokens made with the one-argument constructor.
     */
    private Object credentials;

    public MyHeaderAuthenticationToken(Object principal) {
        // AbstractAuthenticationToken treats null authorities as an empty list.
        super(null);
        this.principal = principal;
        super.setAuthenticated(false);
    }


    public MyHeaderAuthenticationToken(Object principal, Object credentials,
                                       Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.principal = principal;
        this.credentials=credentials;
        super.setAuthenticated(true);
    }


    public Object getCredentials() {
        return this.credentials;
    }

    public Object getPrincipal() {
        return this.principal;
    }
}

/*
 * Runs once per request to turn a bearer token into an authentication in the security context. The
 * token's union id is read through JwtTokenProvider. The user and roles are then loaded again
 * through DingUserDetailsService, so authorities come from the stored data rather than from the
 * token. Whether or not a user is set, the request always continues down the chain, and later
 * security checks decide what an anonymous request may reach.
 */
package com.valdanix.platform.crm.security;

import com.valdanix.platform.crm.service.security.DingUserDetailsService;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Signs a request in from its "Authorization: Bearer <jwt>" header, reloading the user so that
 * role changes count at once; a missing or bad token leaves the request anonymous.
 */
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    /**
     * The header must start with exactly this, a capital B and one space; a header such as "bearer
     * x" is ignored.
     */
    private static final String BEARER = "Bearer ";

    private final JwtTokenProvider tokenProvider;
    private final DingUserDetailsService dingUserDetailsService;

    public JwtAuthenticationFilter(JwtTokenProvider tokenProvider, DingUserDetailsService dingUserDetailsService) {
        this.tokenProvider = tokenProvider;
        this.dingUserDetailsService = dingUserDetailsService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith(BEARER)) {
            // The token is everything after the prefix, trimmed. A forged, expired or malformed
            // token gives null, and the lookup is skipped.
            String unionId = tokenProvider.getUnionId(header.substring(BEARER.length()).trim());
            if (unionId != null) {
                try {
                    DingUserDetails user = dingUserDetailsService.loadUserByUnionId(unionId);
                    UsernamePasswordAuthenticationToken authentication =
                            new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities());
                    SecurityContextHolder.getContext().setAuthentication(authentication);
                } catch (AuthenticationException e) {
                    // The user was removed after the token was issued: stay anonymous.
                    SecurityContextHolder.clearContext();
                }
            }
        }
        // Reached for every request whatever happened above, so a failed sign-in never ends the
        // request here.
        chain.doFilter(request, response);
    }
}

/*
 * Spring Security provider that accepts only DingAuthentication. It reads the DingTalk union id
 * from the wrapped user info and loads the matching DingUserDetails through
 * DingUserDetailsService. It then returns a UsernamePasswordAuthenticationToken holding those
 * details and their authorities.
 */
package com.valdanix.platform.crm.security;

import com.dingtalk.api.response.OapiSnsGetuserinfoBycodeResponse;
import com.valdanix.platform.crm.service.security.DingUserDetailsService;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;

public class DingAuthenticationProvider implements AuthenticationProvider {
    private DingUserDetailsService dingUserDetailsService;


    public DingAuthenticationProvider(DingUserDetailsService dingUserDetailsService) {
        this.dingUserDetailsService = dingUserDetailsService;
    }

    @Override
    public Authentication authenticate(Authentication authentication) {
        if (authentication instanceof DingAuthentication) {
            DingAuthentication dingAuthentication = (DingAuthentication) authentication;
            OapiSnsGetuserinfoBycodeResponse.UserInfo userInfo = (OapiSnsGetuserinfoBycodeResponse.UserInfo)dingAuthentication.getPrincipal();
            String unionId = userInfo.getUnionid();

            DingUserDetails dingUserDetails = dingUserDetailsService.loadUserByUnionId(unionId);
            // The three-argument constructor marks the token authenticated; credentials are null,
            // as DingAuthentication carries none.
            return new UsernamePasswordAuthenticationToken(dingUserDetails, null, dingUserDetails.getAuthorities());
        }
        // Reached only if authenticate is called with another type despite what supports reports.
        throw new BadCredentialsException("Cannot determine what you are doing");
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Exact class match, so subclasses of DingAuthentication are not offered to this provider.
        return DingAuthentication.class.equals(authentication);
    }
}

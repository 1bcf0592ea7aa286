package com.valdanix.platform.crm.security;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Reads the signed-in user from the security context.
 */
public abstract class SecurityUtils {

    /**
     * The current DingUserDetails, or null when nobody is signed in.
     */
    public static DingUserDetails getUserDetails() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.getPrincipal() instanceof DingUserDetails) {
            return (DingUserDetails) authentication.getPrincipal();
        }
        return null;
    }
}

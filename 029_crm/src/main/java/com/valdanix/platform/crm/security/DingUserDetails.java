/*
 * Holds the signed-in user's ids and name, with each role code wrapped as a
 * SimpleGrantedAuthority, as a UserDetails that cannot change once built. There is no password.
 * All four account-state checks return true, so the principal is never refused for being locked,
 * expired or disabled.
 */
package com.valdanix.platform.crm.security;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The signed-in DingTalk user: ids and the codes of their roles as authorities.
 */
public class DingUserDetails implements UserDetails {

    private final String userUserId;
    private final String unionId;
    private final String name;
    private final List<GrantedAuthority> authorities;

    public DingUserDetails(String userUserId, String unionId, String name, Collection<String> roleCodes) {
        this.userUserId = userUserId;
        this.unionId = unionId;
        this.name = name;
        // The role codes become the authority strings exactly as given, with no prefix added. An
        // empty collection gives no authorities; a null one throws NullPointerException.
        this.authorities = roleCodes.stream().map(SimpleGrantedAuthority::new).collect(Collectors.toList());
    }

    /**
     * The DingTalk user id (User.userId), not the local row id.
     */
    public String getUserUserId() {
        return userUserId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getUsername() {
        // The username is the DingTalk user id, not the union id that the token carries as its
        // subject.
        return userUserId;
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}

package com.valdanix.platform.crm.dto.security;

import java.io.Serializable;

/**
 * Reply of a sign-in: the user and the JWT to send as 'Authorization: Bearer <token>'.
 */
public class UserInfoTokenDto implements Serializable {

    private UserDto user;

    private String token;

    public UserInfoTokenDto(UserDto user, String token) {
        this.user = user;
        this.token = token;
    }

    public UserDto getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }
}

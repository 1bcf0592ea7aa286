/*
 * Looks up a user row by union id and turns it into a DingUserDetails carrying the user's ids,
 * name and role codes. An unknown union id throws UsernameNotFoundException, which
 * JwtAuthenticationFilter catches to leave the request anonymous.
 */
package com.valdanix.platform.crm.service.security;

import com.valdanix.platform.crm.dao.security.UserRepository;
import com.valdanix.platform.crm.model.security.Role;
import com.valdanix.platform.crm.model.security.User;
import com.valdanix.platform.crm.security.DingUserDetails;

import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * Loads a synced DingTalk user, with their role codes, by the union id DingTalk gives at sign-in.
 */
@Service
public class DingUserDetailsService {

    @Autowired
    private UserRepository userRepository;

    public DingUserDetails loadUserByUnionId(String unionId) {
        User user = userRepository.findByUnionId(unionId);
        if (user == null) {
            throw new UsernameNotFoundException("指定用户不存在，unionId：" + unionId);
        }
        // Roles were loaded with the user, so they can be mapped to codes here; a user without
        // roles gets no authorities.
        return new DingUserDetails(user.getUserId(), user.getUnionId(), user.getName(),
                user.getRoles().stream().map(Role::getCode).collect(Collectors.toList()));
    }
}

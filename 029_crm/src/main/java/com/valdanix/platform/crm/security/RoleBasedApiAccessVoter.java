/*
 * Access voter that collects the button codes of every role the current user holds. It grants a
 * call only when each MethodConfigAttribute code on the method is among them.
 * MethodAnnotationSecurityMetadataSource supplies those attributes, and the user comes from
 * SecurityUtils rather than from the authentication argument.
 */
package com.valdanix.platform.crm.security;

import com.valdanix.platform.crm.dto.ButtonDto;
import com.valdanix.platform.crm.service.ButtonService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Component;

/**
 * 基于角色的Api权限决策器
 * 配合{@code MethodSecurityInterceptor}和{@code MethodAnnotationSecurityMetadataSource}
 * 判断调用方法`MethodInvocation`是否允许访问(比如，允许访问则投赞成票)
 */
@Component
public class RoleBasedApiAccessVoter implements AccessDecisionVoter<Object> {

    /**
     * Lazy: method security builds this voter before the bean post-processors exist, and an eager
     * ButtonService would drag the repositories and JPA in that early, unproxied.
     */
    @Autowired
    @Lazy
    private ButtonService buttonService;

    /**
     * Both supports methods return true, so this voter is consulted for every attribute and
     * secured object type.
     */
    @Override
    public boolean supports(ConfigAttribute attribute) {
        return true;
    }

    @Override
    public boolean supports(Class clazz) {
        return true;
    }


    @Override
    public int vote(Authentication authentication, Object object, Collection<ConfigAttribute> attributes) {
        // No user from SecurityUtils means abstain, leaving the decision to the other voters.
        DingUserDetails user = SecurityUtils.getUserDetails();
        if (user != null) {
            Collection<? extends GrantedAuthority> authorities = user.getAuthorities();
            Iterator<? extends GrantedAuthority> authoritiesIterator = authorities.iterator();

            //通过当前用户角色找按钮
            List<String> roleCodes = new ArrayList<>();
            List<ButtonDto> buttons = new ArrayList<>();
            while (authoritiesIterator.hasNext()) {
                GrantedAuthority authority = authoritiesIterator.next();
                // Each granted authority string is used as a role code.
                String roleCode = authority.getAuthority();
                roleCodes.add(roleCode);
                List<ButtonDto> roleButtons = buttonService.getRoleButtons(roleCode).getRet();
                // A role code with no role behind it (deleted since sign-in) grants nothing.
                if (roleButtons != null) {
                    buttons.addAll(roleButtons);
                }
            }
            // A user with no authorities is denied even when the method carries no code.
            if (roleCodes == null || roleCodes.size() == 0) {
                return ACCESS_DENIED;
            } else {
                // Button codes from all roles are pooled, so a code held by any one role suffices;
                // matching is exact and case-sensitive.
                List<String> buttonCodes = buttons.stream().map(button -> button.getCode()).collect(Collectors.toList());
                List<String> methodCodes = new ArrayList<>();
                Iterator<ConfigAttribute> iterator = attributes.iterator();
                while (iterator.hasNext()) {
                    ConfigAttribute attribute = iterator.next();
                    if (attribute instanceof MethodConfigAttribute) {
                        MethodConfigAttribute methodConfigAttribute = (MethodConfigAttribute)attribute;
                        String methodCode = methodConfigAttribute.getAttribute();
                        methodCodes.add(methodCode);
                    }
                }

                // Example: roles giving ORDER:ADD and ORDER:EDIT pass a method coded ORDER:EDIT
                // and fail one coded ORDER:DELETE.
                for (String methodCode : methodCodes) {
                    if (!buttonCodes.contains(methodCode)) {
                        return ACCESS_DENIED;
                    }

                }
                // Also reached when no MethodConfigAttribute is present, since then nothing is
                // checked.
                return ACCESS_GRANTED;
            }
        } else {
            return ACCESS_ABSTAIN;
        }

    }

}

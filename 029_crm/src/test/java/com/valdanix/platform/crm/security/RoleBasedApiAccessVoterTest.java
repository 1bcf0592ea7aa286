/*
 * Tests RoleBasedApiAccessVoter against a mocked ButtonService, voting on a method tagged
 * CUSTOMER_ADD. Each case signs in a user holding the given role codes, both in the security
 * context and as the authentication passed to vote. The context is cleared after every test so no
 * sign-in carries over. The mock answers three role codes: one whose buttons include CUSTOMER_ADD,
 * one without it, and one whose lookup fails.
 */
package com.valdanix.platform.crm.security;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dto.ButtonDto;
import com.valdanix.platform.crm.service.ButtonService;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The access rule: a signed-in user may call a method only if their roles' buttons hold its code.
 */
class RoleBasedApiAccessVoterTest {

    private final ButtonService buttonService = mock(ButtonService.class);
    private final RoleBasedApiAccessVoter voter = new RoleBasedApiAccessVoter();
    private final Collection<ConfigAttribute> customerAdd =
            Collections.singletonList(new MethodConfigAttribute("CUSTOMER_ADD"));

    RoleBasedApiAccessVoterTest() {
        // The mock is written straight into the voter's buttonService field by reflection, so
        // renaming that field breaks every test here.
        ReflectionTestUtils.setField(voter, "buttonService", buttonService);
        when(buttonService.getRoleButtons("ROLE_SALES")).thenReturn(Result.newSuccess(buttons("CUSTOMER_ADD", "CUSTOMER_GETBYID")));
        when(buttonService.getRoleButtons("ROLE_VIEW")).thenReturn(Result.newSuccess(buttons("CUSTOMER_GETBYID")));
        // A failed Result for ROLE_GONE must count as granting nothing rather than causing an
        // error, as aDeletedRoleGrantsNothing checks.
        when(buttonService.getRoleButtons("ROLE_GONE")).thenReturn(Result.newFaild("指定角色不存在"));
    }

    @AfterEach
    void signOut() {
        SecurityContextHolder.clearContext();
    }

    @Test
    void grantsWhenARoleHoldsTheButton() {
        // ROLE_VIEW alone lacks CUSTOMER_ADD, so this passes only if the voter goes past the first
        // role and grants when any one role holds the code.
        assertThat(vote("ROLE_VIEW", "ROLE_SALES")).isEqualTo(AccessDecisionVoter.ACCESS_GRANTED);
    }

    @Test
    void deniesWhenNoRoleHoldsTheButton() {
        assertThat(vote("ROLE_VIEW")).isEqualTo(AccessDecisionVoter.ACCESS_DENIED);
    }

    @Test
    void deniesAUserWithoutRoles() {
        // An empty role list still gives a signed-in user, only with no authorities.
        assertThat(vote()).isEqualTo(AccessDecisionVoter.ACCESS_DENIED);
    }

    @Test
    void aDeletedRoleGrantsNothing() {
        assertThat(vote("ROLE_GONE")).isEqualTo(AccessDecisionVoter.ACCESS_DENIED);
    }

    @Test
    void abstainsWithoutASignedInUser() {
        // Null authentication and a null object: the voter must abstain rather than deny or throw.
        assertThat(voter.vote(null, null, customerAdd)).isEqualTo(AccessDecisionVoter.ACCESS_ABSTAIN);
    }

    private int vote(String... roles) {
        DingUserDetails user = new DingUserDetails("u1", "union-u1", "用户", Arrays.asList(roles));
        UsernamePasswordAuthenticationToken authentication =
                new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(authentication);
        // The object voted on is null, so the decision rests only on the attribute and the user's
        // roles.
        return voter.vote(authentication, null, customerAdd);
    }

    /**
     * Only the code is set on each ButtonDto.
     */
    private static List<ButtonDto> buttons(String... codes) {
        ButtonDto[] buttons = new ButtonDto[codes.length];
        for (int i = 0; i < codes.length; i++) {
            buttons[i] = new ButtonDto();
            buttons[i].setCode(codes[i]);
        }
        return Arrays.asList(buttons);
    }
}

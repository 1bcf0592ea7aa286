/*
 * Configures method-level security. Secured methods get their attributes from a custom annotation
 * metadata source, and an affirmative voting manager decides on them. Either the role-based voter
 * or Spring's AuthenticatedVoter can grant access.
 */
package com.valdanix.platform.crm.config.security;

import com.valdanix.platform.crm.security.MethodAnnotationSecurityMetadataSource;
import com.valdanix.platform.crm.security.RoleBasedApiAccessVoter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.method.MethodSecurityMetadataSource;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.access.vote.AuthenticatedVoter;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.method.configuration.GlobalMethodSecurityConfiguration;

/**
 * No annotation flags are enabled on the annotation below, so the source returned by
 * customMethodSecurityMetadataSource is the one supplying attributes.
 */
@Configuration
@EnableGlobalMethodSecurity
public class CustomerGlobalMethodSecurityConfiguration extends GlobalMethodSecurityConfiguration {

    @Autowired
    private RoleBasedApiAccessVoter roleBasedApiAccessVoter;

    @Override
    protected MethodSecurityMetadataSource customMethodSecurityMetadataSource() {
        return new MethodAnnotationSecurityMetadataSource();
    }

    @Override
    protected AccessDecisionManager accessDecisionManager() {
        // AffirmativeBased grants as soon as any voter grants. It denies when none grant and at
        // least one denies.
        List<AccessDecisionVoter<? extends Object>> decisionVoters = new ArrayList<>();
        decisionVoters.add(roleBasedApiAccessVoter);
        decisionVoters.add(new AuthenticatedVoter());
        AffirmativeBased affirmativeBased = new AffirmativeBased(decisionVoters);
        // When both voters abstain, access is granted instead of denied. For example, a method
        // whose attributes neither voter supports still runs.
        affirmativeBased.setAllowIfAllAbstainDecisions(true);
        return affirmativeBased;
    }
}

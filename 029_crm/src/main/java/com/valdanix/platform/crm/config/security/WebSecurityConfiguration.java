/*
 * Sets up Spring Security for the CRM. Sign-in requests go to an AuthenticationManager whose one
 * provider, DingAuthenticationProvider, looks users up through DingUserDetailsService. The same
 * manager is published as a bean so it can be injected elsewhere. The HTTP chain keeps no server
 * session and no CSRF token, runs JwtAuthenticationFilter ahead of
 * UsernamePasswordAuthenticationFilter, and answers unauthenticated requests on protected paths
 * with a JSON 401 body instead of a login page.
 */
package com.valdanix.platform.crm.config.security;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.crm.security.DingAuthenticationProvider;
import com.valdanix.platform.crm.security.JwtAuthenticationFilter;
import com.valdanix.platform.crm.security.JwtTokenProvider;
import com.valdanix.platform.crm.service.security.DingUserDetailsService;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Web security: DingTalk sign-in through DingAuthenticationProvider, then a stateless JWT on every
 * request. Sign-in and the DingTalk directory sync (needed before anyone can sign in) are open;
 * everything else needs a signed-in user, and the method voter then checks the user's buttons.
 */
@Configuration
@EnableWebSecurity
public class WebSecurityConfiguration extends WebSecurityConfigurerAdapter {

    /**
     * The one instance is handed to both the sign-in provider and the JWT filter, so both see the
     * same user data.
     */
    @Autowired
    private DingUserDetailsService dingUserDetailsService;

    /**
     * Only the JWT filter receives this; the sign-in provider does not.
     */
    @Autowired
    private JwtTokenProvider jwtTokenProvider;

    @Override
    protected void configure(AuthenticationManagerBuilder auth) {
        // The provider is built with new rather than injected, so it gets this class's service
        // directly; this is the one provider added to the builder.
        auth.authenticationProvider(new DingAuthenticationProvider(dingUserDetailsService));
    }

    @Bean
    @Override
    public AuthenticationManager authenticationManagerBean() throws Exception {
        return super.authenticationManagerBean();
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // CSRF protection is off and no HttpSession is created, so each request must carry its own
        // credentials. The two permitAll paths must come before anyRequest(), because anyRequest()
        // has to be the last rule.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                .and()
                .authorizeRequests()
                .antMatchers("/user/login", "/user/fetchDingData").permitAll()
                .anyRequest().authenticated()
                .and()
                .exceptionHandling()
                .authenticationEntryPoint((request, response, e) -> {
                    // Same reply shape as the controllers, with rc 401.
                    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                    // Content type and charset are set before getWriter() is called, because the
                    // writer takes its encoding at that moment; set afterwards, the Chinese text
                    // could be written in the wrong charset.
                    response.setContentType(MediaType.APPLICATION_JSON_VALUE);
                    response.setCharacterEncoding(StandardCharsets.UTF_8.name());
                    // The exception message is appended to the fixed text, so the client can tell,
                    // for example, a missing token from a rejected one.
                    response.getWriter().write(JSON.toJSONString(Result.newFaild(401, "未登录或登录已过期: " + e.getMessage())));
                })
                .and()
                .addFilterBefore(new JwtAuthenticationFilter(jwtTokenProvider, dingUserDetailsService),
                        UsernamePasswordAuthenticationFilter.class);
    }
}

/*
 * Sets up Spring Security for the web module. Requests outside the ignored paths pass through the
 * standard chain plus three custom filters. Users log in by posting userinfo JSON to
 * /backend/device/cloud/notifyme, which CustomUserService turns into a principal. Requests are
 * then checked twice: by the URL rules in configure, and by MyFilterSecurityInterceptor, which
 * consults the metadata source and the AffirmativeBased manager built from AdminVoter and
 * CommonVoter. Login success, login failure and logout each write a JSON body.
 */
package com.valdanix.platform.device.cloud.web.config;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.device.cloud.web.config.token.MyAnonymousAuthenticationFilter;
import com.valdanix.platform.device.cloud.web.config.token.MyAuthenticationProvider;
import com.valdanix.platform.device.cloud.web.entity.Role;
import com.valdanix.platform.device.cloud.web.security.AdminVoter;
import com.valdanix.platform.device.cloud.web.security.CommonVoter;
import com.valdanix.platform.device.cloud.web.security.MyExceptionTranslationFilter;
import com.valdanix.platform.device.cloud.web.security.MyFilterSecurityInterceptor;
import com.valdanix.platform.device.cloud.web.service.UserService;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.AccessDecisionManager;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.access.ExceptionTranslationFilter;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(prePostEnabled = true, proxyTargetClass = true)
public class WebSecurityConfig extends WebSecurityConfigurerAdapter {

  private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 数据源源信息即逻辑保护资源与访问逻辑保护资源所需权限的映射关系数据
     */
    @Autowired
    private FilterInvocationSecurityMetadataSource securityMetadataSource;
    /**
     * 访问决策器，决定某个用户具有的角色，是否有足够的权限去访问某个资源
     */
    @Autowired
    private AccessDecisionManager accessDecisionManager;

    /**
     * Not a bean: each call builds a new interceptor, wired with the injected metadata source and
     * the decision manager bean declared below. configure calls it once.
     */
    public MyFilterSecurityInterceptor interceptor() {
       return new MyFilterSecurityInterceptor(securityMetadataSource, accessDecisionManager);
    }

    @Resource
    private MyAuthenticationProvider myAuthenticationProvider;
    @Resource
    private UserService userService;
    
	@Override
	protected void configure(HttpSecurity http) throws Exception {
    	http.addFilterAfter(new MyExceptionTranslationFilter(), ExceptionTranslationFilter.class);
    	// Gives the shared provider the user service before handing it to the anonymous filter.
    	// Calling customUserService() inside a @Configuration class returns the singleton bean,
    	// not a new instance.
    	myAuthenticationProvider.setCustomUserService(customUserService());
    	http.addFilterAfter(new MyAnonymousAuthenticationFilter(myAuthenticationProvider), AnonymousAuthenticationFilter.class);
        //在FilterSecurityInterceptor之后添加自定义过滤器,若权限不匹配不予访问
        http.addFilterAfter(interceptor(), FilterSecurityInterceptor.class);
        http.headers().frameOptions().disable();// 禁用 X-Frame-Options，允许页面被 iframe 加载
        http.csrf().disable() // 禁用CSRF保护
            .anonymous().authorities(Role.RoleCode.ANONYMOUS.name()).and()
        	.formLogin().successHandler(new SuccessHandler())
			.failureHandler(new FailureHandler())
			.loginPage("/backend/device/cloud/notifyme").permitAll().and()
        	.logout().logoutUrl("/backend/device/cloud/logout").logoutSuccessHandler(new LogoutSuccess()).and()
        	.formLogin().loginProcessingUrl("/backend/device/cloud/notifyme").usernameParameter("userinfo").passwordParameter("userpwd")
		    .and()
		    .authorizeRequests()
			.antMatchers("/druid/*","/backend/device/cloud/init/init").hasAuthority(Role.RoleCode.ADMINISTRATOR.name())
		  .and()
			.authorizeRequests()
			.antMatchers("/backend/device/cloud/test/**").permitAll()
		  .and()
			.authorizeRequests()
			.anyRequest().authenticated();
	}
    @Override
    public void configure(WebSecurity web) throws Exception {
        web.ignoring().antMatchers("/device/cloud/**", "/doc.html", "/webjars/**", "/v2/**", "/swagger-resources/**");
    }
    
    @Bean
	public UserDetailsService customUserService(){ //注册UserDetailsService 的bean
		// Registered as a bean, so its @Resource repositories and UMS service are injected.
		return new CustomUserService();
	}
    
    /**
     * 访问决策管理器
     * @return
     */
    @Bean
  	public AccessDecisionManager accessDecisionManager() {
  		List<AccessDecisionVoter<?>> decisionVoters =
  				Arrays.asList(new AdminVoter(),new CommonVoter()   		);
      return new AffirmativeBased(decisionVoters);
  	}
    

    /**
     * Authentication reads the user through customUserService, so loadUserByUsername receives the
     * userinfo form field.
     */
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		auth.userDetailsService(customUserService()).passwordEncoder(new PasswordEncoder() {
			@Override
			public String encode(CharSequence rawPassword) {
				return (String) rawPassword;
			}

			@Override
			public boolean matches(CharSequence rawPassword, String encodedPassword) {
				return true;
			}
		});
    }

		private class SuccessHandler implements AuthenticationSuccessHandler {
			
	        @Override
	        public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
	        	// Writes the result of userService.loadUserInfo() as JSON under an HTML content
	        	// type, once authentication has succeeded.
	        	response.setHeader("content-type", "text/html;charset=UTF-8");
		        response.getWriter().println(JSON.toJSONString(userService.loadUserInfo()));
	        }
	    }

	  private class FailureHandler implements AuthenticationFailureHandler {
		@Override
		public void onAuthenticationFailure(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) throws IOException, ServletException {
			// A failed login writes a failed Result with a fixed message; the exception's own text
			// is not sent.
			response.setHeader("content-type", "text/html;charset=UTF-8");
			response.getWriter().println(JSON.toJSONString(Result.newFaild("登录验证失败")));
		}
	}
			
	private class LogoutSuccess implements LogoutSuccessHandler {
		public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, 
				 Authentication authentication) throws IOException, ServletException {
			// Logout writes a success Result as JSON, using the same HTML content type as the
			// login handlers.
			response.setHeader("content-type", "text/html;charset=UTF-8");
			response.getWriter().println(JSON.toJSONString(Result.newSuccess("退出成功")));
		}
	}
}

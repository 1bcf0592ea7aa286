/*
 * Turns an anonymous security context into an authenticated one when the request carries an
 * authorization header. It wraps the header value in an unauthenticated
 * MyHeaderAuthenticationToken and passes it to MyAuthenticationProvider, then stores the
 * authenticated token that comes back in the SecurityContextHolder. A context holding any other
 * kind of authentication, or none, is left as it is. A failed login is only logged, so the request
 * goes on as anonymous and access decisions fall to later security checks. The chain is always
 * continued.
 */
package com.valdanix.platform.device.cloud.web.config.token;

import com.valdanix.platform.device.cloud.web.config.session.SessionUtil;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

public class MyAnonymousAuthenticationFilter extends GenericFilterBean {
    private Logger logger= LoggerFactory.getLogger(this.getClass());

    private MyAuthenticationProvider myAuthenticationProvider;


    public MyAnonymousAuthenticationFilter(MyAuthenticationProvider provider){
        myAuthenticationProvider=provider;
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;

        if(SecurityContextHolder.getContext().getAuthentication() instanceof UsernamePasswordAuthenticationToken){
            //这里成功认证完以后不做操作
        }
        //已经通过token认证过,则不再处理
        if(SecurityContextHolder.getContext().getAuthentication() instanceof MyHeaderAuthenticationToken){
        }
        // instanceof is false for a null authentication, so a context with nothing set is not
        // touched here.
        if(SecurityContextHolder.getContext().getAuthentication() instanceof AnonymousAuthenticationToken){
            String token = request.getHeader(SessionUtil.getAuthorization());
            if(StringUtils.isNotBlank(token)){
                Authentication auth=new MyHeaderAuthenticationToken(token);
                try{
                    // The token passed in is always a MyHeaderAuthenticationToken, so the
                    // provider's supports check passes and it returns a token or throws.
                    Authentication result = myAuthenticationProvider.authenticate(auth);
                    SecurityContextHolder.getContext().setAuthentication(result);
                }catch (AuthenticationException e){
                    logger.error("Token登录失败: "+e.getMessage());
                }
            }
        }
        chain.doFilter(request, response);
    }
}

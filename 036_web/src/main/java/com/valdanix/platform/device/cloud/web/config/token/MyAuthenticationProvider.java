/*
 * Resolves a header token into an authenticated user. It sends the token as a Bearer credential to
 * the CAS server client and turns the returned data into a map. It then serializes that map to
 * JSON and hands the JSON string to the configured UserDetailsService as the username. Unsupported
 * token types return null, following the Spring contract that lets other providers try. Every
 * other failure ends in BadCredentialsException. setCustomUserService must be called before the
 * first authenticate call.
 */
package com.valdanix.platform.device.cloud.web.config.token;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.cas.server.ui.service.ICasServerFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

@Component
public class MyAuthenticationProvider implements AuthenticationProvider {

    @Resource
    private ICasServerFeignClient casServerFeignClient;

    private UserDetailsService customUserService;


    public void setCustomUserService(UserDetailsService customUserService) {
        this.customUserService = customUserService;
    }

    public Authentication authenticate(Authentication authentication) throws AuthenticationException {

        if (!supports(authentication.getClass())) {
            return null;
        }
        //根据token获取用户信息
        String token=authentication.getPrincipal().toString();
        if(StringUtils.isBlank(token)){
            throw new BadCredentialsException("token错误");
        }
        // A null map means the CAS call returned nothing or reported failure.
        Map<String, Object> casResult = loadUser(token);
        if(null==casResult){
            throw new BadCredentialsException("根据token, 加载用户失败");
        }
        UserDetails userDetails = null;
        try {
            // The username argument is the whole CAS user map as JSON, not a plain name, so the
            // service must parse it.
            userDetails = customUserService.loadUserByUsername(JSON.toJSONString(casResult));
        }catch (UsernameNotFoundException e){
            throw new BadCredentialsException(e.getMessage());
        }

        if (null==userDetails) {
            throw new BadCredentialsException("用户登录失败");
        }
        // The three-argument constructor marks the result authenticated. The principal becomes the
        // user details and the credentials become the raw token.
        return new MyHeaderAuthenticationToken(userDetails, token, userDetails.getAuthorities());
    }

    private Map<String, Object> loadUser(String token) {
        RestResultDto<?> user = null;
        try {
            // Any exception from the remote call, such as a network or decoding error, becomes
            // BadCredentialsException, which the anonymous filter catches and logs.
            user = casServerFeignClient.getUserByToken("Bearer "+token);
        } catch (Exception e) {
            throw new BadCredentialsException("根据token, 加载用户失败");
        }
        if (null == user) {
            return null;
        } else if (user.getResult() == RestResultDto.RESULT_FAIL) {
            return null;
        }
        // Round-tripping through JSON turns the data into a generic Map, whatever concrete type
        // the client deserialized it to.
        Map<String, Object> mapValue = JSONObject.parseObject(JSON.toJSONString(user.getData()), Map.class);
        return mapValue;

    }

    /**
     * Accepts only MyHeaderAuthenticationToken and its subclasses.
     */
    public boolean supports(Class<?> authentication) {
        return (MyHeaderAuthenticationToken.class.isAssignableFrom(authentication));
    }

}

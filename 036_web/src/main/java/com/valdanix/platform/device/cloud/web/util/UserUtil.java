package com.valdanix.platform.device.cloud.web.util;

import com.valdanix.cloud.ums.ui.service.rest.ITenantRestFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.platform.device.cloud.web.config.UserDetailsImpl;
import com.valdanix.platform.device.cloud.web.entity.UserInfo;
import com.valdanix.platform.device.cloud.web.init.InitService;
import com.valdanix.platform.device.cloud.web.listener.ContextRefreshedEventListener;

import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The signed-in user of the current request (its tenant, UMS user and granted menus and buttons) and
 * the device cloud's own UMS tenant, which holds the device type templates.
 */
public class UserUtil {

    private static volatile String rootTenantId;

    private UserUtil() {
    }

    /**
     * The signed-in principal; AuthenticationCredentialsNotFoundException when nobody is signed in.
     */
    public static UserDetailsImpl getCurrentPrincipal() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null || !(authentication.getPrincipal() instanceof UserDetailsImpl)) {
            throw new AuthenticationCredentialsNotFoundException("未登录的用户");
        }
        return (UserDetailsImpl) authentication.getPrincipal();
    }

    public static UserInfo getCurrentUser() {
        return getCurrentPrincipal().getUser();
    }

    public static String currentTenantId() {
        return getCurrentUser().getTenantId();
    }

    /**
     * The tenant whose data every user shares (the device type templates): the device cloud's own
     * UMS tenant.
     */
    public static String getRoot() {
        return getRootTenantId();
    }

    /**
     * Id of the device cloud's own UMS tenant (code InitService.tenantCode), which is added to UMS
     * the first time it is missing there.
     */
    public static String getRootTenantId() {
        if (rootTenantId == null) {
            synchronized (UserUtil.class) {
                if (rootTenantId == null) {
                    ApplicationContext context = ContextRefreshedEventListener.getApplicationContext();
                    RestResultDto<Map<String, Object>> found = context.getBean(ITenantRestFeignClient.class)
                            .getTenantByCode("{\"tenantCode\": \"" + InitService.tenantCode + "\"}");
                    Map<String, Object> tenant = found.getData() != null ? found.getData()
                            : context.getBean(InitService.class).createTenant();
                    rootTenantId = String.valueOf(tenant.get("id"));
                }
            }
        }
        return rootTenantId;
    }
}

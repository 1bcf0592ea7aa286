package com.valdanix.platform.device.cloud.web.init;

import com.valdanix.platform.device.cloud.web.dao.RoleRepository;
import com.valdanix.platform.device.cloud.web.listener.AllButtonsUtil;

import javax.annotation.Resource;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Seeds the menus, buttons and preinstalled roles (InitService) when the database has no roles yet,
 * then reloads the buttons the security checks guard.
 */
@Component
public class InitOnStart implements ApplicationRunner {

    @Resource
    private RoleRepository roleRepository;

    @Resource
    private InitService initService;

    @Override
    public void run(ApplicationArguments args) {
        if (roleRepository.count() == 0) {
            initService.init();
            AllButtonsUtil.refresh();
        }
    }
}

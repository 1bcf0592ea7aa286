/*
 * Ensures an administrator role exists at startup and grants it to the users listed in
 * crm.admin.userUserIds. Because of DependsOn, the menu and button seeding runs first. A newly
 * created ROLE_ADMIN is therefore given every menu and button present at that point, then stored.
 */
package com.valdanix.platform.crm.init;

import com.valdanix.platform.crm.dao.ButtonRepository;
import com.valdanix.platform.crm.dao.MenuRepository;
import com.valdanix.platform.crm.dao.security.RoleRepository;
import com.valdanix.platform.crm.dao.security.UserRepository;
import com.valdanix.platform.crm.model.Button;
import com.valdanix.platform.crm.model.Menu;
import com.valdanix.platform.crm.model.security.Role;
import com.valdanix.platform.crm.model.security.User;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@DependsOn("initMenuAndButton")
@Component
public class InitRoleAndUser {

    private static final Logger logger = LoggerFactory.getLogger(InitRoleAndUser.class);

    @Autowired
    private RoleRepository roleRepository;

    @Autowired
    private MenuRepository menuRepository;

    @Autowired
    private ButtonRepository buttonRepository;

    @Autowired
    private UserRepository userRepository;

    @Value("${crm.admin.userUserIds}")
    private String userUserIds;

    @PostConstruct
    public void initRole() {
        // 初始化管理员
        Role role = roleRepository.findByCode("ROLE_ADMIN");
        // Only a missing role is built; an existing ROLE_ADMIN keeps whatever menus and buttons it
        // already has.
        if (role == null) {
            List<Menu> menus = menuRepository.findAll();
            List<Button> buttons = buttonRepository.findAll();
            role = new Role();
            role.setCode("ROLE_ADMIN");
            role.setName("管理员");
            role.setDescription("这是一个管理员的角色");
            role.setRoleMenus(new LinkedHashSet<>(menus));
            role.setRoleButtons(new LinkedHashSet<>(buttons));
            // Reassigned to the saved instance, so the grants below refer to the persisted role.
            role = roleRepository.save(role);
        }

        // 给指定的用户管理员权限
        if (!StringUtils.isEmpty(userUserIds)) {
            // The property is split on commas with no trimming, so "a,b" looks up users "a" and
            // "b"; ids that are not found are logged and skipped.
            for (String userUserId : userUserIds.split(",")) {
                User user = userRepository.findByUserId(userUserId);
                if (user == null) {
                    logger.warn("指定分配管理员角色的用户不存在，userUserId: {}", userUserId);
                    continue;
                }
                Set<Role> roles = user.getRoles();
                // The role is added to the user's existing role set and the user is saved, leaving
                // the user's other roles in place.
                roles.add(role);
                userRepository.save(user);
            }
        }
    }

}

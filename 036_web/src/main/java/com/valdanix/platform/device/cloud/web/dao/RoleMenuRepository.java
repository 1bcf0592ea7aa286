/*
 * Spring Data JPA builds findByRoleIdIn from its name: the menu grants whose roleId is in the
 * list.
 */
package com.valdanix.platform.device.cloud.web.dao;

import com.valdanix.platform.device.cloud.web.entity.RoleMenu;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The menus granted to roles.
 */
public interface RoleMenuRepository extends JpaRepository<RoleMenu, String> {

    List<RoleMenu> findByRoleIdIn(List<String> roleIds);
}

/*
 * Spring Data JPA builds findByRoleIdIn from its name: the grants whose roleId is any id in the
 * list.
 */
package com.valdanix.platform.device.cloud.web.dao;

import com.valdanix.platform.device.cloud.web.entity.RoleButton;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The buttons granted to roles.
 */
public interface RoleButtonRepository extends JpaRepository<RoleButton, String> {

    List<RoleButton> findByRoleIdIn(List<String> roleIds);
}

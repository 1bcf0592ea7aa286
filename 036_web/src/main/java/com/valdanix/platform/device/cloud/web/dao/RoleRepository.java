package com.valdanix.platform.device.cloud.web.dao;

import com.valdanix.platform.device.cloud.web.entity.Role;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The back office's roles, found by code.
 */
public interface RoleRepository extends JpaRepository<Role, String> {

    Role findByCode(String code);
}

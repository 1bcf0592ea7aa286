/*
 * Spring Data JPA builds findByUserId from its name: every role link stored for one UMS user id.
 */
package com.valdanix.platform.device.cloud.web.dao;

import com.valdanix.platform.device.cloud.web.entity.UserRole;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The roles held by UMS users.
 */
public interface UserRoleRepository extends JpaRepository<UserRole, String> {

    List<UserRole> findByUserId(String userId);
}

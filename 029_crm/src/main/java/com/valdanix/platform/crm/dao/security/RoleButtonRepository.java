/*
 * Looks up the single role_button row linking a role code to a button code, returning null when no
 * such pairing exists.
 */
package com.valdanix.platform.crm.dao.security;

import com.valdanix.platform.crm.model.security.RoleButton;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface RoleButtonRepository extends JpaRepository<RoleButton, Long> {

    @Query(value = "select * from role_button where role_code = ? and button_code = ?", nativeQuery = true)
    RoleButton findRoleButton(String roleCode, String buttonCode);

}

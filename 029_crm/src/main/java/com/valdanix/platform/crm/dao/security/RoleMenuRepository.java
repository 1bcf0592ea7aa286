/*
 * Looks up the single role_menu row linking a role code to a menu code, returning null when the
 * role has no such menu.
 */
package com.valdanix.platform.crm.dao.security;

import com.valdanix.platform.crm.model.security.RoleMenu;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface RoleMenuRepository extends JpaRepository<RoleMenu, Long> {

    @Query(value = "select * from role_menu where role_code = ? and menu_code = ?", nativeQuery = true)
    RoleMenu findRoleMenu(String roleCode, String menuCode);

}

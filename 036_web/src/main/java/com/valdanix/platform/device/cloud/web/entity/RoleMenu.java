/*
 * JPA entity for the role_menu table, pairing a role id with a menu id. Both are plain strings, so
 * nothing here rejects duplicate pairs or ids that point nowhere.
 */
package com.valdanix.platform.device.cloud.web.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Link row: a menu granted to a role.
 */
@Entity
@Table(name = "role_menu")
public class RoleMenu extends BaseEntity {

    private String roleId;

    private String menuId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}

/*
 * JPA entity for the role_button table, pairing a role id with a button id. Both are plain
 * strings, so nothing here rejects duplicate pairs or ids that point nowhere.
 */
package com.valdanix.platform.device.cloud.web.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Link row: a button granted to a role.
 */
@Entity
@Table(name = "role_button")
public class RoleButton extends BaseEntity {

    private String roleId;

    private String buttonId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getButtonId() {
        return buttonId;
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }
}

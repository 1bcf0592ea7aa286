/*
 * JPA entity for the user_role table, linking a UMS user id to a role id. Both are plain strings,
 * so nothing here rejects duplicates or unknown ids.
 */
package com.valdanix.platform.device.cloud.web.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Link row: a role held by a UMS user.
 */
@Entity
@Table(name = "user_role")
public class UserRole extends BaseEntity {

    private String userId;

    private String roleId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}

package com.valdanix.platform.device.cloud.web.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A role of the back office, granted menus and buttons; preinstalled roles are seeded at start.
 */
@Entity
@Table(name = "role")
public class Role extends BaseEntity {

    private String code;

    private String name;

    private String description;

    private Integer sort;

    private Boolean preinstall;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Boolean getPreinstall() {
        return preinstall;
    }

    public void setPreinstall(Boolean preinstall) {
        this.preinstall = preinstall;
    }

    /**
     * Codes of the built-in roles: anonymous users, the super administrator (every menu and
     * button) and UMS's system or tenant administrators.
     */
    public enum RoleCode {
        ANONYMOUS, ADMINISTRATOR, UMSSYSTEMADMIN
    }
}

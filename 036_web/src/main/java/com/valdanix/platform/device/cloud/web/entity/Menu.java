/*
 * JPA entity mapped to the menu table, adding a code, name, description, icon, parent link, route
 * path and sort order to whatever BaseEntity maps. It has only getters and setters.
 */
package com.valdanix.platform.device.cloud.web.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A menu of the back office's front end; top-level menus have parent id "-1".
 */
@Entity
@Table(name = "menu")
public class Menu extends BaseEntity {

    private String code;

    private String name;

    private String description;

    private String icon;

    /**
     * Plain string, not a JPA relation, so nothing here checks that the parent menu exists.
     */
    private String parentId;

    private String path;

    /**
     * Nullable. A MenuTreeNode built with a null sort stores 0, and MenuList keeps siblings in
     * ascending sort, with equal sorts staying in the order they were added.
     */
    private Integer sort;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}

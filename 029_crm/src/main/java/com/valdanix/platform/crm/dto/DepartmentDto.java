/*
 * Serializable bean carrying a department's id, name and parent id for the API, matching the
 * Department entity field for field without any checks.
 */
package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * DingTalk department as the API shows it.
 */
public class DepartmentDto implements Serializable {

    private Long id;

    private String name;

    /**
     * Plain id of the parent department rather than a nested object; null is stored as given.
     */
    private Long parentId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}

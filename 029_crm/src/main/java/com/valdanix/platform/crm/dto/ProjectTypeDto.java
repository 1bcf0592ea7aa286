package com.valdanix.platform.crm.dto;

import java.io.Serializable;

/**
 * Project type as the API shows it; parentId is null for a root type.
 */
public class ProjectTypeDto implements Serializable {

    private Long id;

    private String name;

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

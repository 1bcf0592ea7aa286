package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Project milestone that a received plan is tied to.
 */
@Entity
@Table(name = "project_node")
public class ProjectNode extends BaseModel {

    @Column(name = "name", nullable = false)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

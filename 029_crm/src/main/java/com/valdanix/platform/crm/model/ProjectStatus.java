/*
 * Maps the project_status table to a single required name, on top of what BaseModel holds.
 */
package com.valdanix.platform.crm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Status a business opportunity's project can be in.
 */
@Entity
@Table(name = "project_status")
public class ProjectStatus extends BaseModel {

    /**
     * nullable = false makes the generated schema refuse a status without a name.
     */
    @Column(name = "name", nullable = false)
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

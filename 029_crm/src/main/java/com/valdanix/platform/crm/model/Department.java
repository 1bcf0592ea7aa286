/*
 * JPA entity for a department in the department table, keyed by an id that callers assign because
 * no generator is declared.
 */
package com.valdanix.platform.crm.model;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * DingTalk department; the id is DingTalk's own, so it is assigned, not generated.
 */
@Entity
@Table(name = "department")
public class Department implements Serializable {

    @Id
    private Long id;

    @Column(name = "name", nullable = false)
    private String name;

    /**
     * Plain Long column rather than an entity link, so no join or existence check against another
     * department happens.
     */
    @Column(name = "parent_id")
    private Long parentId;

    public Long getId() {
        return id;
    }

    /**
     * Must be set before persisting, since nothing generates this key.
     */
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
